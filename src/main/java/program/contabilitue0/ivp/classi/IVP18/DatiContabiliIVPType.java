package program.contabilitue0.ivp.classi.IVP18;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Formato dei dati contabili per le Iva Periodiche
 *      
 * 
 * <p>Java class for DatiContabili_IVP_Type complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiContabili_IVP_Type", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", propOrder = {
    "modulo"
})
public class DatiContabiliIVPType {

    // At least one Modulo is expected. An empty or null list writes no Modulo element, and JAXB
    // does not complain about it.
    @XmlElement(name = "Modulo", required = true)
    protected List<Modulo> modulo;

    /**
     * Gets the value of the modulo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the modulo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModulo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Modulo }
     * 
     * 
     */
    public List<Modulo> getModulo() {
        // The list is created lazily, so the getter never returns null. The first call on an
        // unmarshalled object with no Modulo elements gives an empty list that callers can add to.
        if (modulo == null) {
            modulo = new ArrayList<Modulo>();
        }
        return this.modulo;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "numeroModulo",
        "mese",
        "trimestre",
        "subfornitura",
        "eventiEccezionali",
        "operazioniStraordinarie",
        "totaleOperazioniAttive",
        "totaleOperazioniPassive",
        "ivaEsigibile",
        "ivaDetratta",
        "ivaDovuta",
        "ivaCredito",
        "debitoPrecedente",
        "creditoPeriodoPrecedente",
        "creditoAnnoPrecedente",
        "versamentiAutoUE",
        "creditiImposta",
        "interessiDovuti",
        "metodo",
        "acconto",
        "importoDaVersare",
        "importoACredito"
    })
    public static class Modulo {

        // Every element of this anonymous type names its namespace explicitly. Anonymous types
        // have no XmlType namespace to inherit, so dropping the attribute would change the
        // qualified name that gets written.
        @XmlElement(name = "NumeroModulo", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", required = true)
        protected String numeroModulo;
        // Mese and Trimestre are both optional strings, and nothing in this class stops both or
        // neither being set. Whichever fields are non-null get written in propOrder sequence.
        @XmlElement(name = "Mese", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String mese;
        @XmlElement(name = "Trimestre", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String trimestre;
        // Subfornitura is a nullable Byte, so leaving it null omits the element. A Java byte holds
        // values from -128 to 127.
        @XmlElement(name = "Subfornitura", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected Byte subfornitura;
        @XmlElement(name = "EventiEccezionali", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String eventiEccezionali;
        @XmlElement(name = "OperazioniStraordinarie", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected Byte operazioniStraordinarie;
        // Amounts are kept as plain Strings, so no number formatting or rounding happens here. The
        // caller must supply the exact text expected in the XML.
        @XmlElement(name = "TotaleOperazioniAttive", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String totaleOperazioniAttive;
        @XmlElement(name = "TotaleOperazioniPassive", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String totaleOperazioniPassive;
        @XmlElement(name = "IvaEsigibile", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String ivaEsigibile;
        @XmlElement(name = "IvaDetratta", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String ivaDetratta;
        @XmlElement(name = "IvaDovuta", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String ivaDovuta;
        @XmlElement(name = "IvaCredito", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String ivaCredito;
        @XmlElement(name = "DebitoPrecedente", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String debitoPrecedente;
        @XmlElement(name = "CreditoPeriodoPrecedente", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String creditoPeriodoPrecedente;
        @XmlElement(name = "CreditoAnnoPrecedente", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String creditoAnnoPrecedente;
        @XmlElement(name = "VersamentiAutoUE", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String versamentiAutoUE;
        @XmlElement(name = "CreditiImposta", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String creditiImposta;
        @XmlElement(name = "InteressiDovuti", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String interessiDovuti;
        // Metodo and Acconto are free strings with no enum restriction in this class; any value is
        // marshalled verbatim.
        @XmlElement(name = "Metodo", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String metodo;
        @XmlElement(name = "Acconto", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String acconto;
        // ImportoDaVersare and ImportoACredito are independent fields, and this class does not
        // enforce that only one is filled.
        @XmlElement(name = "ImportoDaVersare", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String importoDaVersare;
        @XmlElement(name = "ImportoACredito", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
        protected String importoACredito;

        /**
         * Gets the value of the numeroModulo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNumeroModulo() {
            return numeroModulo;
        }

        /**
         * Sets the value of the numeroModulo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNumeroModulo(String value) {
            this.numeroModulo = value;
        }

        /**
         * Gets the value of the mese property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMese() {
            return mese;
        }

        /**
         * Sets the value of the mese property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMese(String value) {
            this.mese = value;
        }

        /**
         * Gets the value of the trimestre property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTrimestre() {
            return trimestre;
        }

        /**
         * Sets the value of the trimestre property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTrimestre(String value) {
            this.trimestre = value;
        }

        /**
         * Gets the value of the subfornitura property.
         * 
         * @return
         *     possible object is
         *     {@link Byte }
         *     
         */
        public Byte getSubfornitura() {
            return subfornitura;
        }

        /**
         * Sets the value of the subfornitura property.
         * 
         * @param value
         *     allowed object is
         *     {@link Byte }
         *     
         */
        public void setSubfornitura(Byte value) {
            this.subfornitura = value;
        }

        /**
         * Gets the value of the eventiEccezionali property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEventiEccezionali() {
            return eventiEccezionali;
        }

        /**
         * Sets the value of the eventiEccezionali property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEventiEccezionali(String value) {
            this.eventiEccezionali = value;
        }

        /**
         * Gets the value of the operazioniStraordinarie property.
         * 
         * @return
         *     possible object is
         *     {@link Byte }
         *     
         */
        public Byte getOperazioniStraordinarie() {
            return operazioniStraordinarie;
        }

        /**
         * Sets the value of the operazioniStraordinarie property.
         * 
         * @param value
         *     allowed object is
         *     {@link Byte }
         *     
         */
        public void setOperazioniStraordinarie(Byte value) {
            this.operazioniStraordinarie = value;
        }

        /**
         * Gets the value of the totaleOperazioniAttive property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTotaleOperazioniAttive() {
            return totaleOperazioniAttive;
        }

        /**
         * Sets the value of the totaleOperazioniAttive property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTotaleOperazioniAttive(String value) {
            this.totaleOperazioniAttive = value;
        }

        /**
         * Gets the value of the totaleOperazioniPassive property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTotaleOperazioniPassive() {
            return totaleOperazioniPassive;
        }

        /**
         * Sets the value of the totaleOperazioniPassive property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTotaleOperazioniPassive(String value) {
            this.totaleOperazioniPassive = value;
        }

        /**
         * Gets the value of the ivaEsigibile property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIvaEsigibile() {
            return ivaEsigibile;
        }

        /**
         * Sets the value of the ivaEsigibile property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIvaEsigibile(String value) {
            this.ivaEsigibile = value;
        }

        /**
         * Gets the value of the ivaDetratta property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIvaDetratta() {
            return ivaDetratta;
        }

        /**
         * Sets the value of the ivaDetratta property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIvaDetratta(String value) {
            this.ivaDetratta = value;
        }

        /**
         * Gets the value of the ivaDovuta property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIvaDovuta() {
            return ivaDovuta;
        }

        /**
         * Sets the value of the ivaDovuta property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIvaDovuta(String value) {
            this.ivaDovuta = value;
        }

        /**
         * Gets the value of the ivaCredito property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIvaCredito() {
            return ivaCredito;
        }

        /**
         * Sets the value of the ivaCredito property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIvaCredito(String value) {
            this.ivaCredito = value;
        }

        /**
         * Gets the value of the debitoPrecedente property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDebitoPrecedente() {
            return debitoPrecedente;
        }

        /**
         * Sets the value of the debitoPrecedente property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDebitoPrecedente(String value) {
            this.debitoPrecedente = value;
        }

        /**
         * Gets the value of the creditoPeriodoPrecedente property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCreditoPeriodoPrecedente() {
            return creditoPeriodoPrecedente;
        }

        /**
         * Sets the value of the creditoPeriodoPrecedente property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCreditoPeriodoPrecedente(String value) {
            this.creditoPeriodoPrecedente = value;
        }

        /**
         * Gets the value of the creditoAnnoPrecedente property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCreditoAnnoPrecedente() {
            return creditoAnnoPrecedente;
        }

        /**
         * Sets the value of the creditoAnnoPrecedente property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCreditoAnnoPrecedente(String value) {
            this.creditoAnnoPrecedente = value;
        }

        /**
         * Gets the value of the versamentiAutoUE property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getVersamentiAutoUE() {
            return versamentiAutoUE;
        }

        /**
         * Sets the value of the versamentiAutoUE property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setVersamentiAutoUE(String value) {
            this.versamentiAutoUE = value;
        }

        /**
         * Gets the value of the creditiImposta property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCreditiImposta() {
            return creditiImposta;
        }

        /**
         * Sets the value of the creditiImposta property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCreditiImposta(String value) {
            this.creditiImposta = value;
        }

        /**
         * Gets the value of the interessiDovuti property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getInteressiDovuti() {
            return interessiDovuti;
        }

        /**
         * Sets the value of the interessiDovuti property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setInteressiDovuti(String value) {
            this.interessiDovuti = value;
        }

        /**
         * Gets the value of the metodo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMetodo() {
            return metodo;
        }

        /**
         * Sets the value of the metodo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMetodo(String value) {
            this.metodo = value;
        }

        /**
         * Gets the value of the acconto property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAcconto() {
            return acconto;
        }

        /**
         * Sets the value of the acconto property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAcconto(String value) {
            this.acconto = value;
        }

        /**
         * Gets the value of the importoDaVersare property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getImportoDaVersare() {
            return importoDaVersare;
        }

        /**
         * Sets the value of the importoDaVersare property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setImportoDaVersare(String value) {
            this.importoDaVersare = value;
        }

        /**
         * Gets the value of the importoACredito property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getImportoACredito() {
            return importoACredito;
        }

        /**
         * Sets the value of the importoACredito property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setImportoACredito(String value) {
            this.importoACredito = value;
        }

    }

}
