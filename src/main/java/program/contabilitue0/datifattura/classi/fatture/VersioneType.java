/*
 * Single constant, marshalled by JAXB as DAT20; unlike the other enums it has no value() or
 * fromValue.
 */
package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Versione del tracciato
@XmlType(name = "VersioneType")
@XmlEnum
public enum VersioneType {

    @XmlEnumValue("DAT20") DAT_20;

}
