/*
 * Lists the allowed document type codes as constants that JAXB reads and writes by their
 * @XmlEnumValue text; fromValue turns a code string back into its constant.
 */
package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Tipi di documento della comunicazione dati fatture; un altro codice non e' ammesso
@XmlType(name = "TipoDocumentoType")
@XmlEnum
public enum TipoDocumentoType {

    @XmlEnumValue("TD01") TD_01("TD01"),
    @XmlEnumValue("TD04") TD_04("TD04"),
    @XmlEnumValue("TD05") TD_05("TD05"),
    @XmlEnumValue("TD07") TD_07("TD07"),
    @XmlEnumValue("TD08") TD_08("TD08"),
    @XmlEnumValue("TD10") TD_10("TD10"),
    @XmlEnumValue("TD11") TD_11("TD11");

    private final String value;

    TipoDocumentoType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match; "TD02" or null ends in an IllegalArgumentException carrying the
     * rejected value.
     */
    public static TipoDocumentoType fromValue(String v) {
        for (TipoDocumentoType c : TipoDocumentoType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
