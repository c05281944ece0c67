/*
 * Enum of document-type codes: TD01 to TD06, then TD16 to TD28, with nothing between TD06 and
 * TD16. Each constant carries its XML literal, which value() returns and fromValue resolves back.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Tipo documento del tracciato fattura elettronica
@XmlType(name = "TipoDocumentoType")
@XmlEnum
public enum TipoDocumentoType {

    @XmlEnumValue("TD01") TD_01("TD01"),
    @XmlEnumValue("TD02") TD_02("TD02"),
    @XmlEnumValue("TD03") TD_03("TD03"),
    @XmlEnumValue("TD04") TD_04("TD04"),
    @XmlEnumValue("TD05") TD_05("TD05"),
    @XmlEnumValue("TD06") TD_06("TD06"),
    @XmlEnumValue("TD16") TD_16("TD16"),
    @XmlEnumValue("TD17") TD_17("TD17"),
    @XmlEnumValue("TD18") TD_18("TD18"),
    @XmlEnumValue("TD19") TD_19("TD19"),
    @XmlEnumValue("TD20") TD_20("TD20"),
    @XmlEnumValue("TD21") TD_21("TD21"),
    @XmlEnumValue("TD22") TD_22("TD22"),
    @XmlEnumValue("TD23") TD_23("TD23"),
    @XmlEnumValue("TD24") TD_24("TD24"),
    @XmlEnumValue("TD25") TD_25("TD25"),
    @XmlEnumValue("TD26") TD_26("TD26"),
    @XmlEnumValue("TD27") TD_27("TD27"),
    @XmlEnumValue("TD28") TD_28("TD28");

    private final String value;

    TipoDocumentoType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact literal lookup: "TD04" gives TD_04, while a code in the gap such as "TD10", a
     * lower-case literal or null throws IllegalArgumentException with the input as message.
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
