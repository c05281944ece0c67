package program.contabilitue0.ivp.classi.IVP17;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in this package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must match the namespaces and local names in the XmlElementDecl annotations
     * below. A mismatch would make the factory emit elements that JAXB does not bind back.
     */
    private final static QName _Intestazione_QNAME = new QName("urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", "Intestazione");
    private final static QName _Comunicazione_QNAME = new QName("urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", "Comunicazione");
    /**
     * Documento lives in the common namespace, unlike the other two elements, which use the
     * package default ivp namespace.
     */
    private final static QName _Documento_QNAME = new QName("urn:www.agenziaentrate.gov.it:specificheTecniche:common", "Documento");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
     * 
     */
    public ObjectFactory() {
    	
    }

    /**
     * Create an instance of {@link DatiContabiliIVPType }
     * 
     */
    public DatiContabiliIVPType createDatiContabiliIVPType() {
        return new DatiContabiliIVPType();
    }

    /**
     * Create an instance of {@link ComunicazioneIVPType }
     * 
     */
    public ComunicazioneIVPType createComunicazioneIVPType() {
        return new ComunicazioneIVPType();
    }

    /**
     * Create an instance of {@link Fornitura }
     * 
     */
    public Fornitura createFornitura() {
        return new Fornitura();
    }

    /**
     * Create an instance of {@link IntestazioneIVPType }
     * 
     */
    public IntestazioneIVPType createIntestazioneIVPType() {
        return new IntestazioneIVPType();
    }

    /**
     * Create an instance of {@link FrontespizioIVPType }
     * 
     */
    public FrontespizioIVPType createFrontespizioIVPType() {
        return new FrontespizioIVPType();
    }

    /**
     * Create an instance of {@link DocumentoType }
     * 
     */
    public DocumentoType createDocumentoType() {
        return new DocumentoType();
    }

    /**
     * Create an instance of {@link DatiContabiliIVPType.Modulo }
     * 
     */
    public DatiContabiliIVPType.Modulo createDatiContabiliIVPTypeModulo() {
        return new DatiContabiliIVPType.Modulo();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Object }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", name = "Intestazione")
    public JAXBElement<Object> createIntestazione(Object value) {
        // The declared type is Object, so any value is accepted at compile time. Passing something
        // other than an IntestazioneIVPType produces XML the schema rejects.
        return new JAXBElement<Object>(_Intestazione_QNAME, Object.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ComunicazioneIVPType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", name = "Comunicazione")
    public JAXBElement<ComunicazioneIVPType> createComunicazione(ComunicazioneIVPType value) {
        return new JAXBElement<ComunicazioneIVPType>(_Comunicazione_QNAME, ComunicazioneIVPType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DocumentoType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:common", name = "Documento")
    public JAXBElement<DocumentoType> createDocumento(DocumentoType value) {
        return new JAXBElement<DocumentoType>(_Documento_QNAME, DocumentoType.class, null, value);
    }

}
