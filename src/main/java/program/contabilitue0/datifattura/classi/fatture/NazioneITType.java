/*
 * Enumeration bound to the schema's NazioneITType, whose only allowed value is IT.
 */
package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "NazioneITType")
@XmlEnum
public enum NazioneITType {

    IT;

    public String value() {
        return this.name();
    }

    /**
     * valueOf throws IllegalArgumentException for any string except "IT".
     */
    public static NazioneITType fromValue( String v ) {
        return valueOf(v);
    }

}
