/*
 * JAXB binding of one attachment, read and written through the fields directly (field access) in
 * propOrder sequence: name, format, description, then content. Only name and content are marked
 * required; the three text fields pass through NormalizedStringAdapter.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// Allegato del documento (file in base64)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllegatiType", propOrder = {
    "nomeAttachment",
    "formatoAttachment",
    "descrizioneAttachment",
    "attachment"
})
public class AllegatiType {

    // NormalizedStringAdapter turns tabs, carriage returns and line feeds into spaces when
    // reading, so a name split over lines comes back on one line.
    @XmlElement(name = "NomeAttachment", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String nomeAttachment;
    @XmlElement(name = "FormatoAttachment")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String formatoAttachment;
    @XmlElement(name = "DescrizioneAttachment")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String descrizioneAttachment;
    // JAXB maps byte[] to xs:base64Binary, so the content is base64-encoded on write and decoded
    // on read; the field holds raw bytes, never the base64 text.
    @XmlElement(name = "Attachment", required = true)
    protected byte[] attachment;

    public String getNomeAttachment() {
        return nomeAttachment;
    }

    public void setNomeAttachment(String value) {
        this.nomeAttachment = value;
    }

    public String getFormatoAttachment() {
        return formatoAttachment;
    }

    public void setFormatoAttachment(String value) {
        this.formatoAttachment = value;
    }

    public String getDescrizioneAttachment() {
        return descrizioneAttachment;
    }

    public void setDescrizioneAttachment(String value) {
        this.descrizioneAttachment = value;
    }

    // Returns the stored array itself, so changes made by the caller alter this object.
    public byte[] getAttachment() {
        return attachment;
    }

    // Keeps the caller's array reference; later changes to that array show up in the output.
    public void setAttachment(byte[] value) {
        this.attachment = value;
    }

}
