package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Si riportano i dati identificativi del contribuente con i relativi campi.
 *      
 * 
 * <p>Java class for Frontespizio_IVP_Type complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Frontespizio_IVP_Type", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", propOrder = {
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

    // CodiceFiscale, AnnoImposta and PartitaIVA are the required elements of the frontespizio. The
    // remaining elements are optional and are omitted when null.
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
    // LiquidazioneGruppo is a nullable Byte, so leaving it null means the element is not written.
    @XmlElement(name = "LiquidazioneGruppo")
    protected Byte liquidazioneGruppo;
    @XmlElement(name = "CFDichiarante")
    protected String cfDichiarante;
    @XmlElement(name = "CodiceCaricaDichiarante")
    protected String codiceCaricaDichiarante;
    @XmlElement(name = "CodiceFiscaleSocieta")
    protected String codiceFiscaleSocieta;
    // firmaDichiarazione is a primitive byte, unlike the other flags. It can never be null and
    // always marshals, defaulting to 0 when it is never set.
    @XmlElement(name = "FirmaDichiarazione")
    protected byte firmaDichiarazione;
    @XmlElement(name = "CFIntermediario")
    protected String cfIntermediario;
    @XmlElement(name = "ImpegnoPresentazione")
    protected String impegnoPresentazione;
    // DataImpegno is kept as a String, so the date format must be produced by the caller.
    @XmlElement(name = "DataImpegno")
    protected String dataImpegno;
    @XmlElement(name = "FirmaIntermediario")
    protected Byte firmaIntermediario;
    @XmlElement(name = "FlagConferma")
    protected Byte flagConferma;
    @XmlElement(name = "IdentificativoProdSoftware")
    protected String identificativoProdSoftware;

    /**
     * Gets the value of the codiceFiscale property.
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
     * Sets the value of the codiceFiscale property.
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
     * Gets the value of the annoImposta property.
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
     * Sets the value of the annoImposta property.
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
     * Gets the value of the partitaIVA property.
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
     * Sets the value of the partitaIVA property.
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
     * Gets the value of the pivaControllante property.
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
     * Sets the value of the pivaControllante property.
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
     * Gets the value of the ultimoMese property.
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
     * Sets the value of the ultimoMese property.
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
     * Gets the value of the liquidazioneGruppo property.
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
     * Sets the value of the liquidazioneGruppo property.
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
     * Gets the value of the cfDichiarante property.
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
     * Sets the value of the cfDichiarante property.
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
     * Gets the value of the codiceCaricaDichiarante property.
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
     * Sets the value of the codiceCaricaDichiarante property.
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
     * Gets the value of the codiceFiscaleSocieta property.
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
     * Sets the value of the codiceFiscaleSocieta property.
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
     * Gets the value of the firmaDichiarazione property.
     * 
     */
    public byte getFirmaDichiarazione() {
        return firmaDichiarazione;
    }

    /**
     * Sets the value of the firmaDichiarazione property.
     * 
     */
    public void setFirmaDichiarazione(byte value) {
        this.firmaDichiarazione = value;
    }

    /**
     * Gets the value of the cfIntermediario property.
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
     * Sets the value of the cfIntermediario property.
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
     * Gets the value of the impegnoPresentazione property.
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
     * Sets the value of the impegnoPresentazione property.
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
     * Gets the value of the dataImpegno property.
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
     * Sets the value of the dataImpegno property.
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
     * Gets the value of the firmaIntermediario property.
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
     * Sets the value of the firmaIntermediario property.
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
     * Gets the value of the flagConferma property.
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
     * Sets the value of the flagConferma property.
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
     * Gets the value of the identificativoProdSoftware property.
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
     * Sets the value of the identificativoProdSoftware property.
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
