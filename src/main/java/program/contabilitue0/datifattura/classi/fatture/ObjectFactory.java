/*
 * Gathers one no-argument create method per complex type of the invoice-data package, each
 * returning a new, empty instance for the caller to fill. The factory keeps no state, so its
 * methods can be called in any order and on any instance. Only classes get create methods here:
 * the enums NaturaType, TipoDocumentoType and VersioneType are used through their constants, and
 * RappresentanteFiscaleType and RettificaType, which have no fields, get none.
 */
package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the classes of the invoice-data communication, with the create methods that the
 * communication screens call; it also lets JAXB build its context from this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * No fields to set up, so one instance can serve any number of create calls.
     */
    public ObjectFactory() {
    }

    /**
     * A new object comes back on every call; nothing is cached or shared between calls.
     */
    public DatiFatturaType createDatiFatturaType() {
        return new DatiFatturaType();
    }

    public DatiFatturaHeaderType createDatiFatturaHeaderType() {
        return new DatiFatturaHeaderType();
    }

    public DichiaranteType createDichiaranteType() {
        return new DichiaranteType();
    }

    /**
     * The DTE and DTR parts are separate classes, each with its own party, body and general-data
     * types below, so the variant built must match the part being filled.
     */
    public DTEType createDTEType() {
        return new DTEType();
    }

    public DTRType createDTRType() {
        return new DTRType();
    }

    public ANNType createANNType() {
        return new ANNType();
    }

    public CedentePrestatoreDTEType createCedentePrestatoreDTEType() {
        return new CedentePrestatoreDTEType();
    }

    public CessionarioCommittenteDTEType createCessionarioCommittenteDTEType() {
        return new CessionarioCommittenteDTEType();
    }

    public CessionarioCommittenteDTRType createCessionarioCommittenteDTRType() {
        return new CessionarioCommittenteDTRType();
    }

    public CedentePrestatoreDTRType createCedentePrestatoreDTRType() {
        return new CedentePrestatoreDTRType();
    }

    public IdentificativiFiscaliITType createIdentificativiFiscaliITType() {
        return new IdentificativiFiscaliITType();
    }

    public IdentificativiFiscaliNoIVAType createIdentificativiFiscaliNoIVAType() {
        return new IdentificativiFiscaliNoIVAType();
    }

    public IdentificativiFiscaliType createIdentificativiFiscaliType() {
        return new IdentificativiFiscaliType();
    }

    public IdFiscaleITType createIdFiscaleITType() {
        return new IdFiscaleITType();
    }

    public IdFiscaleType createIdFiscaleType() {
        return new IdFiscaleType();
    }

    public AltriDatiIdentificativiITType createAltriDatiIdentificativiITType() {
        return new AltriDatiIdentificativiITType();
    }

    public AltriDatiIdentificativiType createAltriDatiIdentificativiType() {
        return new AltriDatiIdentificativiType();
    }

    public IndirizzoType createIndirizzoType() {
        return new IndirizzoType();
    }

    public DatiFatturaBodyDTEType createDatiFatturaBodyDTEType() {
        return new DatiFatturaBodyDTEType();
    }

    public DatiFatturaBodyDTRType createDatiFatturaBodyDTRType() {
        return new DatiFatturaBodyDTRType();
    }

    public DatiGeneraliDTEType createDatiGeneraliDTEType() {
        return new DatiGeneraliDTEType();
    }

    public DatiGeneraliDTRType createDatiGeneraliDTRType() {
        return new DatiGeneraliDTRType();
    }

    public DatiRiepilogoType createDatiRiepilogoType() {
        return new DatiRiepilogoType();
    }

    public DatiIVAType createDatiIVAType() {
        return new DatiIVAType();
    }

}
