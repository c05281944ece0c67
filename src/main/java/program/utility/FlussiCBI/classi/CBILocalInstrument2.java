package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Local instrument of the payment type at instruction level; the program sets none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBILocalInstrument2")
public class CBILocalInstrument2 {

}
