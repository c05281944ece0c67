/*
 * Holds the general document data: document kind, currency, date, number, repeated withholding,
 * pension-fund, discount and reason entries, and an optional total. JAXB fills the fields directly
 * on unmarshal; application code sets single values through setters and fills the repeated ones by
 * adding to the lists the getters hand out. Elements are written in propOrder order, which names
 * Java fields, so renaming a field without updating propOrder makes the JAXB context fail to
 * build.
 */
package program.fattelettr.classi.fattura;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

// Dati generali del documento: tipo, data, numero, ritenute, casse, sconti, totale
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiGeneraliDocumentoType", propOrder = {
    "tipoDocumento",
    "divisa",
    "data",
    "numero",
    "datiRitenuta",
    "datiCassaPrevidenziale",
    "scontoMaggiorazione",
    "importoTotaleDocumento",
    "causale"
})
public class DatiGeneraliDocumentoType {

    @XmlElement(name = "TipoDocumento", required = true)
    protected TipoDocumentoType tipoDocumento;
    // Divisa has no adapter, so its text is kept exactly as read, whitespace included.
    @XmlElement(name = "Divisa", required = true)
    protected String divisa;
    // Declared as xs:date in the schema; the calendar is stored as passed, and the setter accepts
    // null even though the element is marked required.
    @XmlElement(name = "Data", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar data;
    // Numero is text, not a number, so leading zeros and letters survive; tabs and line breaks in
    // it become spaces when read.
    @XmlElement(name = "Numero", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String numero;
    @XmlElement(name = "DatiRitenuta")
    protected List<DatiRitenutaType> datiRitenuta;
    @XmlElement(name = "DatiCassaPrevidenziale")
    protected List<DatiCassaPrevidenzialeType> datiCassaPrevidenziale;
    @XmlElement(name = "ScontoMaggiorazione")
    protected List<ScontoMaggiorazioneType> scontoMaggiorazione;
    @XmlElement(name = "ImportoTotaleDocumento")
    protected BigDecimal importoTotaleDocumento;
    // The adapter applies to each string in the list, so every Causale entry read from XML has its
    // tabs and line breaks turned into spaces.
    @XmlElement(name = "Causale")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected List<String> causale;

    public TipoDocumentoType getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoDocumentoType value) {
        this.tipoDocumento = value;
    }

    public String getDivisa() {
        return divisa;
    }

    public void setDivisa(String value) {
        this.divisa = value;
    }

    public XMLGregorianCalendar getData() {
        return data;
    }

    public void setData(XMLGregorianCalendar value) {
        this.data = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    // Created on first access and returned as the same live list afterwards; adding to it is the
    // only way to set withholding entries, and an empty list writes nothing.
    public List<DatiRitenutaType> getDatiRitenuta() {
        if (datiRitenuta == null) {
            datiRitenuta = new ArrayList<DatiRitenutaType>();
        }
        return this.datiRitenuta;
    }

    public List<DatiCassaPrevidenzialeType> getDatiCassaPrevidenziale() {
        if (datiCassaPrevidenziale == null) {
            datiCassaPrevidenziale = new ArrayList<DatiCassaPrevidenzialeType>();
        }
        return this.datiCassaPrevidenziale;
    }

    public List<ScontoMaggiorazioneType> getScontoMaggiorazione() {
        if (scontoMaggiorazione == null) {
            scontoMaggiorazione = new ArrayList<ScontoMaggiorazioneType>();
        }
        return this.scontoMaggiorazione;
    }

    // The total is optional and stored as given; it is not summed from lines or summaries anywhere
    // in this class.
    public BigDecimal getImportoTotaleDocumento() {
        return importoTotaleDocumento;
    }

    public void setImportoTotaleDocumento(BigDecimal value) {
        this.importoTotaleDocumento = value;
    }

    public List<String> getCausale() {
        if (causale == null) {
            causale = new ArrayList<String>();
        }
        return this.causale;
    }

}
