/*
 * Maps the three document type codes of the simplified invoice to constants; JAXB reads and writes
 * the XmlEnumValue text, and fromValue gives the same lookup for code outside JAXB.
 */
package program.fattelettr.classi.fattsm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Tipo documento del tracciato fattura semplificata: TD07 fattura, TD08 nota di credito, TD09 nota di debito
@XmlType(name = "TipoDocumentoType")
@XmlEnum
public enum TipoDocumentoType {

    @XmlEnumValue("TD07") TD_07("TD07"),
    @XmlEnumValue("TD08") TD_08("TD08"),
    @XmlEnumValue("TD09") TD_09("TD09");

    private final String value;

    TipoDocumentoType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML code: "td07" or null matches nothing and throws
     * IllegalArgumentException.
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
