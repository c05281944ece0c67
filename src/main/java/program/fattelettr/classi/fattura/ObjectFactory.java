/*
 * JAXB registry for the package: it builds empty FatturaElettronicaType instances and wraps one in
 * the FatturaElettronica root element. The wrapper is needed because FatturaElettronicaType
 * carries no XmlRootElement and cannot be marshalled on its own.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

// Fabbrica delle classi del tracciato e dell'elemento radice FatturaElettronica
@XmlRegistry
public class ObjectFactory {

    private final static QName _FatturaElettronica_QNAME = new QName("http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2", "FatturaElettronica");

    public ObjectFactory() {
    }

    public FatturaElettronicaType createFatturaElettronicaType() {
        return new FatturaElettronicaType();
    }

    @XmlElementDecl(namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2", name = "FatturaElettronica")
    public JAXBElement<FatturaElettronicaType> createFatturaElettronica(FatturaElettronicaType value) {
        // The null scope declares a global element, whose qualified name is FatturaElettronica in
        // the package namespace.
        return new JAXBElement<FatturaElettronicaType>(_FatturaElettronica_QNAME, FatturaElettronicaType.class, null, value);
    }

}
