/*
 * Two-value enum used as the Tipo of ScontoMaggiorazioneType, where each constant's name equals
 * its XML literal.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Sconto (SC) o maggiorazione (MG)
@XmlType(name = "TipoScontoMaggiorazioneType")
@XmlEnum
public enum TipoScontoMaggiorazioneType {

    @XmlEnumValue("SC") SC("SC"),
    @XmlEnumValue("MG") MG("MG");

    private final String value;

    TipoScontoMaggiorazioneType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * "SC" and "MG" resolve to SC and MG; "sc", an empty string or null throw
     * IllegalArgumentException.
     */
    public static TipoScontoMaggiorazioneType fromValue(String v) {
        for (TipoScontoMaggiorazioneType c : TipoScontoMaggiorazioneType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
