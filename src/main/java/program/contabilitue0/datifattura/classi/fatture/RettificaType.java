package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// Rettifica di un file inviato in precedenza: il programma non la compila
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RettificaType")
public class RettificaType {

}
