/*
 * Holds the IdFile element that names an earlier submission to cancel. JAXB reads and writes the
 * field directly, not through the setter.
 */
package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Annullamento di un file inviato in precedenza
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ANNType", propOrder = {
    "idFile"
})
public class ANNType {

    // A null value leaves IdFile out of the output, even though the schema marks it required.
    @XmlElement(name = "IdFile", required = true)
    protected String idFile;

    public void setIdFile( String value ) {
        this.idFile = value;
    }

}
