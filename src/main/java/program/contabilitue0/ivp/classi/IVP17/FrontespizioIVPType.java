package program.contabilitue0.ivp.classi.IVP17;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per Frontespizio_IVP_Type complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>{@code
 * <complexType name="Frontespizio_IVP_Type">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="CodiceFiscale" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:common}CodiceFiscale"/>
 *         <element name="AnnoImposta" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="PartitaIVA" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:common}PartitaIVA"/>
 *         <element name="PIVAControllante" type="{art73}PIVAControllante" minOccurs="0"/>
 *         <element name="UltimoMese" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="LiquidazioneGruppo" type="{http://www.agenziaentrate.gov.it/common}bit" minOccurs="0"/>
 *         <element name="CFDichiarante" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:common}CodiceFiscale" minOccurs="0"/>
 *         <element name="CodiceCaricaDichiarante" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="CodiceFiscaleSocieta" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:common}CodiceFiscale" minOccurs="0"/>
 *         <element name="FirmaDichiarazione" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *         <element name="CFIntermediario" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:common}CodiceFiscale" minOccurs="0"/>
 *         <element name="ImpegnoPresentazione" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="DataImpegno" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="FirmaIntermediario" type="{http://www.w3.org/2001/XMLSchema}byte" minOccurs="0"/>
 *         <element name="FlagConferma" type="{http://www.agenziaentrate.gov.it/common}bit" minOccurs="0"/>
 *         <element name="IdentificativoProdSoftware" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Frontespizio_IVP_Type", propOrder = {
    "codiceFiscale",
    "annoImposta",
    "partitaIVA",
    "pivaControllante",
    "ultimoMese",
    "liquidazioneGruppo",
    "cfDichiarante",
    "codiceCaricaDichiarante",
    "codiceFiscaleSocieta",
    "firmaDichiarazione",
    "cfIntermediario",
    "impegnoPresentazione",
    "dataImpegno",
    "firmaIntermediario",
    "flagConferma",
    "identificativoProdSoftware"
})
public class FrontespizioIVPType {

    // The three required strings below carry no length or pattern checks in Java. Their formats
    // are enforced only by schema validation.
    @XmlElement(name = "CodiceFiscale", required = true)
    protected String codiceFiscale;
    @XmlElement(name = "AnnoImposta", required = true)
    protected String annoImposta;
    @XmlElement(name = "PartitaIVA", required = true)
    protected String partitaIVA;
    @XmlElement(name = "PIVAControllante")
    protected String pivaControllante;
    @XmlElement(name = "UltimoMese")
    protected String ultimoMese;
    // The schema gives this a "bit" type, but Java holds it as a Byte. Nothing here limits the
    // value to 0 or 1.
    @XmlElement(name = "LiquidazioneGruppo")
    protected Byte liquidazioneGruppo;
    @XmlElement(name = "CFDichiarante")
    protected String cfDichiarante;
    @XmlElement(name = "CodiceCaricaDichiarante")
    protected String codiceCaricaDichiarante;
    @XmlElement(name = "CodiceFiscaleSocieta")
    protected String codiceFiscaleSocieta;
    // This is a primitive byte, unlike the other optional Byte fields, so it can never be absent.
    // If it is never set, it marshals as 0.
    @XmlElement(name = "FirmaDichiarazione")
    protected byte firmaDichiarazione;
    @XmlElement(name = "CFIntermediario")
    protected String cfIntermediario;
    @XmlElement(name = "ImpegnoPresentazione")
    protected String impegnoPresentazione;
    @XmlElement(name = "DataImpegno")
    protected String dataImpegno;
    // FirmaIntermediario and FlagConferma are boxed types, so null omits the element. Both are
    // unconstrained bytes in Java.
    @XmlElement(name = "FirmaIntermediario")
    protected Byte firmaIntermediario;
    @XmlElement(name = "FlagConferma")
    protected Byte flagConferma;
    @XmlElement(name = "IdentificativoProdSoftware")
    protected String identificativoProdSoftware;

    /**
     * Recupera il valore della proprietà codiceFiscale.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    /**
     * Imposta il valore della proprietà codiceFiscale.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodiceFiscale(String value) {
        this.codiceFiscale = value;
    }

    /**
     * Recupera il valore della proprietà annoImposta.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAnnoImposta() {
        return annoImposta;
    }

    /**
     * Imposta il valore della proprietà annoImposta.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAnnoImposta(String value) {
        this.annoImposta = value;
    }

    /**
     * Recupera il valore della proprietà partitaIVA.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPartitaIVA() {
        return partitaIVA;
    }

    /**
     * Imposta il valore della proprietà partitaIVA.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPartitaIVA(String value) {
        this.partitaIVA = value;
    }

    /**
     * Recupera il valore della proprietà pivaControllante.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPIVAControllante() {
        return pivaControllante;
    }

    /**
     * Imposta il valore della proprietà pivaControllante.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPIVAControllante(String value) {
        this.pivaControllante = value;
    }

    /**
     * Recupera il valore della proprietà ultimoMese.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUltimoMese() {
        return ultimoMese;
    }

    /**
     * Imposta il valore della proprietà ultimoMese.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUltimoMese(String value) {
        this.ultimoMese = value;
    }

    /**
     * Recupera il valore della proprietà liquidazioneGruppo.
     * 
     * @return
     *     possible object is
     *     {@link Byte }
     *     
     */
    public Byte getLiquidazioneGruppo() {
        return liquidazioneGruppo;
    }

    /**
     * Imposta il valore della proprietà liquidazioneGruppo.
     * 
     * @param value
     *     allowed object is
     *     {@link Byte }
     *     
     */
    public void setLiquidazioneGruppo(Byte value) {
        this.liquidazioneGruppo = value;
    }

    /**
     * Recupera il valore della proprietà cfDichiarante.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCFDichiarante() {
        return cfDichiarante;
    }

    /**
     * Imposta il valore della proprietà cfDichiarante.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCFDichiarante(String value) {
        this.cfDichiarante = value;
    }

    /**
     * Recupera il valore della proprietà codiceCaricaDichiarante.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodiceCaricaDichiarante() {
        return codiceCaricaDichiarante;
    }

    /**
     * Imposta il valore della proprietà codiceCaricaDichiarante.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodiceCaricaDichiarante(String value) {
        this.codiceCaricaDichiarante = value;
    }

    /**
     * Recupera il valore della proprietà codiceFiscaleSocieta.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodiceFiscaleSocieta() {
        return codiceFiscaleSocieta;
    }

    /**
     * Imposta il valore della proprietà codiceFiscaleSocieta.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodiceFiscaleSocieta(String value) {
        this.codiceFiscaleSocieta = value;
    }

    /**
     * Recupera il valore della proprietà firmaDichiarazione.
     * 
     */
    public byte getFirmaDichiarazione() {
        // Returns 0 when the field was never set or when the element was missing on unmarshal. The
        // two cases cannot be told apart.
        return firmaDichiarazione;
    }

    /**
     * Imposta il valore della proprietà firmaDichiarazione.
     * 
     */
    public void setFirmaDichiarazione(byte value) {
        this.firmaDichiarazione = value;
    }

    /**
     * Recupera il valore della proprietà cfIntermediario.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCFIntermediario() {
        return cfIntermediario;
    }

    /**
     * Imposta il valore della proprietà cfIntermediario.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCFIntermediario(String value) {
        this.cfIntermediario = value;
    }

    /**
     * Recupera il valore della proprietà impegnoPresentazione.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImpegnoPresentazione() {
        return impegnoPresentazione;
    }

    /**
     * Imposta il valore della proprietà impegnoPresentazione.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImpegnoPresentazione(String value) {
        this.impegnoPresentazione = value;
    }

    /**
     * Recupera il valore della proprietà dataImpegno.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataImpegno() {
        return dataImpegno;
    }

    /**
     * Imposta il valore della proprietà dataImpegno.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataImpegno(String value) {
        this.dataImpegno = value;
    }

    /**
     * Recupera il valore della proprietà firmaIntermediario.
     * 
     * @return
     *     possible object is
     *     {@link Byte }
     *     
     */
    public Byte getFirmaIntermediario() {
        return firmaIntermediario;
    }

    /**
     * Imposta il valore della proprietà firmaIntermediario.
     * 
     * @param value
     *     allowed object is
     *     {@link Byte }
     *     
     */
    public void setFirmaIntermediario(Byte value) {
        this.firmaIntermediario = value;
    }

    /**
     * Recupera il valore della proprietà flagConferma.
     * 
     * @return
     *     possible object is
     *     {@link Byte }
     *     
     */
    public Byte getFlagConferma() {
        return flagConferma;
    }

    /**
     * Imposta il valore della proprietà flagConferma.
     * 
     * @param value
     *     allowed object is
     *     {@link Byte }
     *     
     */
    public void setFlagConferma(Byte value) {
        this.flagConferma = value;
    }

    /**
     * Recupera il valore della proprietà identificativoProdSoftware.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdentificativoProdSoftware() {
        return identificativoProdSoftware;
    }

    /**
     * Imposta il valore della proprietà identificativoProdSoftware.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdentificativoProdSoftware(String value) {
        this.identificativoProdSoftware = value;
    }

}
