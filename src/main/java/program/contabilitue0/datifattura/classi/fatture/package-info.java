/**
 * Puts every JAXB element in this package into this schema namespace.
 */
@XmlSchema(namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v2.0")
package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlSchema;
