/*
 * Each create method returns a new, empty instance and the factory keeps no state, so the calls
 * can come in any order.
 */
package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the IVP18 supply classes, with the create methods that the IVP writers call.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Fornitura createFornitura() {
        return new Fornitura();
    }

    public IntestazioneIVPType createIntestazioneIVPType() {
        return new IntestazioneIVPType();
    }

    public ComunicazioneIVPType createComunicazioneIVPType() {
        return new ComunicazioneIVPType();
    }

    public FrontespizioIVPType createFrontespizioIVPType() {
        return new FrontespizioIVPType();
    }

    public DatiContabiliIVPType createDatiContabiliIVPType() {
        return new DatiContabiliIVPType();
    }

    /**
     * Modulo is a static nested class of DatiContabiliIVPType, so it is built directly, without an
     * outer instance.
     */
    public DatiContabiliIVPType.Modulo createDatiContabiliIVPTypeModulo() {
        return new DatiContabiliIVPType.Modulo();
    }

}
