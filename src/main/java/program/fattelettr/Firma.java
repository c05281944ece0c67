/*
 * Signs byte arrays with a certificate held on a smart card, producing attached CMS signatures,
 * and extracts the original content from such signatures. init must succeed first: it registers a
 * SunPKCS11 provider from a pkcs11.cfg file, logs in to the token with a PIN, and stores the
 * keystore and the chosen certificate alias in ks and alias. firma then reads that key and its
 * chain from ks and builds the signed data with Bouncy Castle. close logs out, unregisters the
 * provider and clears ks, and init calls it on each failure after the connection check.
 * getUnsignedFile and isValidBase64 do not need init.
 */
package program.fattelettr;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.swing.JOptionPane;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class Firma{
	/**
	 * Parent for the dialogs and target of every error report.
	 */
	private Component context=null;
	/**
	 * Must be non-null for init to proceed, and is also handed to the PIN dialog.
	 */
	private Connection conn=null;
	@SuppressWarnings("unused")
	private Gest_Lancio gl=null;
	/**
	 * Registered in Security by init and removed by close; it is null while no token session is
	 * open.
	 */
	private SunPKCS11 pkcs11Provider=null;
	/**
	 * Token keystore loaded with the PIN; firma refuses to run while this or alias is null.
	 */
	private KeyStore ks=null;
	/**
	 * Alias of the chosen certificate. close leaves it set, but firma still stops because ks is
	 * cleared.
	 */
	private String alias=null;

	public static final String BCLIB_1="bcpkix-jdk15on-152.jar";
	public static final String BCLIB_2="bcprov-jdk15on-152.jar";

    public static final String WHITESPACE_REGEX = "\\s";
    /**
     * Accepts only whole 4-character groups, optionally ending with one '=' after three characters
     * or '==' after two; for example "abc=" matches and "abc" does not.
     */
    public static final Pattern BASE64_PATTERN = Pattern.compile(
        "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$");
	
	public Firma(Component context, Connection conn, Gest_Lancio gl){
		this.context=context;
		this.conn=conn;
		this.gl=gl;
	}
	
	/**
	 * Returns true only when a certificate alias was chosen. On false the error has already been
	 * shown, except for a null connection, and the provider has been released. A null or empty
	 * strpin makes it prompt for the PIN.
	 */
	public boolean init(String strpin){
        if(conn==null){
        	return false;
        }
		try{
            // If pkcs11.cfg is missing from the config folder, it is downloaded from the config/
            // path under Globs.SERVERAGG before the provider reads it.
            String configName =new StringBuilder(Globs.PATH_CONFIG).append("pkcs11.cfg").toString();
            File tmp=new File(configName);
            if (tmp==null || tmp.exists()==false){
            	Globs.DownloadFile(
            			context,
            			new StringBuilder(Globs.SERVERAGG).append("config/").toString(),
            			Globs.PATH_CONFIG, 
            			"pkcs11.cfg", 
            			true, 
            			true, 
            			false
            	);
            }
            // configure builds a new provider bound to the token described by the file; close
            // later logs it out and removes it by name.
            pkcs11Provider= (SunPKCS11) Security.getProvider("SunPKCS11").configure(configName); 
            Security.addProvider(pkcs11Provider);
            
            char[] pin=null;
            if (Globs.checkNullEmpty(strpin)){
            	pin = Popup_Pin.showDialog(conn,"Firma");
            }else{
            	pin=strpin.toCharArray();
            }
            // A null PIN, as returned by the dialog, aborts init.
            if (pin==null){
            	Globs.gest_errore(context,"PIN non valido!",true,true);
            	close();
            	return false;
            }
            ks = KeyStore.getInstance("PKCS11", pkcs11Provider);
		    // Loading with a null stream and the PIN logs in to the token, so a wrong or blocked
		    // PIN surfaces here as the IOException handled below.
		    ks.load(null,pin);
	        
            ArrayList<MyHashMap> data=new ArrayList<MyHashMap>();
            MyHashMap row=null;
            X509Certificate cert=null;
	        Principal subject=null;
	        LdapName ln=null;
            Enumeration aliasesEnum = ks.aliases();
            // Collects one row per usable certificate, holding its alias and the CN taken from its
            // subject name.
            while(aliasesEnum.hasMoreElements()){
            	row=new MyHashMap();
                row.put("alias",(String)aliasesEnum.nextElement());
                cert=(X509Certificate) ks.getCertificate(row.getString("alias"));
                // skip certificates without a key-usage extension or with the digitalSignature key usage
                boolean[] check=cert.getKeyUsage();
                if(check==null || check[0]){
                	continue;
                }
    	        subject =cert.getSubjectDN();
    	        ln=new LdapName(subject.getName());
    	        for (Rdn rdn: ln.getRdns()){
    	        	if(rdn.getType().equalsIgnoreCase("CN")){
    	        		row.put("CN",(String)rdn.getValue());
    	        		break;
    	        	}
    	        }
                data.add(row);
            }
            // certnames is indexed like data, so the names shown to the user line up with the
            // rows.
            Object[] certnames=new Object[data.size()];
            for(int x=0;x<data.size();x++){
            	certnames[x]=data.get(x).getString("CN");
            }
            // With a single usable certificate no dialog is shown. With none, data.get(0) throws
            // and the generic catch reports the error and closes.
            if(data.size()>1){
            	String tmpsel = (String)JOptionPane.showInputDialog(
	                context,
	                "Seleziona un certificato:\n","Lista certificati",
	                JOptionPane.PLAIN_MESSAGE,
	                null,
	                certnames,
	                certnames[0]);
                if(tmpsel==null){
                	Globs.gest_errore(context,"Operazione annullata!",true,true);
                	close();
                	return false;
                }
	            // Matching is by CN ignoring case, so when two certificates share a CN, the later
	            // row's alias wins.
	            for(int x=0;x<data.size();x++){
	            	if(tmpsel.equalsIgnoreCase(data.get(x).getString("CN"))){
	            		alias=data.get(x).getString("alias");
	            	}
	            }
            }else{
            	alias=data.get(0).getString("alias");
            }
            if(alias==null){
            	Globs.gest_errore(context,"Operazione annullata!",true,true);
            	close();
            	return false;
            }
            return true;
		}catch(ProviderException e){
			// A ProviderException caused by another ProviderException is reported as a missing
			// smart-card reader; any other is shown as it is.
			if(e.getCause()!=null && e.getCause() instanceof ProviderException){
            	Globs.gest_errore(context,"Lettore di SmartCard non rilevato!",true,true);
            }else{
            	Globs.gest_errore(context,e,true,true);
            }
            close();
            return false;
    	}catch(KeyStoreException e){
	        Globs.gest_errore(context,e,true,true);
	        close();
            return false;
    	}catch(NoSuchAlgorithmException e){
	        Globs.gest_errore(context,e,true,true);
	        close();
            return false;
	    }catch(CertificateException e){
	        Globs.gest_errore(context,e,true,true);
	        close();
            return false;
	    }catch(IOException e){
	    	// FailedLoginException means a wrong PIN, and a LoginException caused by a
	    	// PKCS11Exception is reported as a blocked PIN. Other LoginException causes show no
	    	// message, but the session is still closed.
	    	if(e.getCause()!=null && e.getCause() instanceof FailedLoginException){
	            Globs.gest_errore(context,"Pin errato! Attenzione, dopo il terzo tentativo di inserirmento errato il pin sarà bloccato!",true,true);
	        }else if (e.getCause()!=null && e.getCause() instanceof LoginException){
	        	if(e.getCause().getCause()!= null && e.getCause().getCause() instanceof PKCS11Exception){
                    Globs.gest_errore(context,"Pin bloccato dopo il terzo tentativo di inserirmento, per sbloccarlo si prega di seguire le istruzioni del software della SmartCard!",true,true);
                }
	        }else{
	            Globs.gest_errore(context,e,true,true);
	        }
	        close();
            return false;
	    }catch(InvalidNameException e){
	    	Globs.gest_errore(context,e,true,true);
	        close();
            return false;
	    }catch(Exception e){
	        Globs.gest_errore(context,e,true,true);
	        close();
            return false;
	    }
	}
	
	/**
	 * Returns the encoded CMS SignedData with filein embedded. It returns null if init has not
	 * succeeded or if any step fails, and each failure is reported.
	 */
	public byte[] firma(final byte[] filein){
		byte[] fileout=null;
		
		if (ks==null || alias==null){
			return null;
		}
		
		try{
			// Security.addProvider leaves the list unchanged when a provider of that name is
			// already installed, so repeated calls do not stack providers.
			BouncyCastleProvider bc=new BouncyCastleProvider();
            Security.addProvider(bc);

	        // No entry password is passed because the keystore is already logged in with the PIN.
	        KeyStore.Entry entry = ks.getEntry(alias, null);
	        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)entry;
	        PrivateKey pk = privateKeyEntry.getPrivateKey();
	        Certificate[] chainx=privateKeyEntry.getCertificateChain();
	        ArrayList<X509Certificate> certsin=new ArrayList<X509Certificate>();
	        for(int i=0;i<chainx.length;i++){
	        	certsin.add((X509Certificate)chainx[i]);
	        }
	        // The first chain element is the signer's own certificate. checkValidity throws if it
	        // is expired or not yet valid, and firma then returns null.
	        X509Certificate cert = certsin.get(0);
	        cert.checkValidity();
	        String certAlgorithmName = cert.getSigAlgName();
	        Attribute certHAttribute = null;
	        byte[] certHash=null;
	        // The certificate's signature algorithm name chooses both this hash and the signing
	        // algorithm below. For example, SHA256withRSA gives SHA-256 here and SHA256withRSA for
	        // signing; names not starting with SHA1 or SHA256 stop with an error.
	        if (certAlgorithmName.startsWith("SHA1")) {
                MessageDigest sha = MessageDigest.getInstance("SHA-1");
                certHash = sha.digest(cert.getEncoded());
            }else if (certAlgorithmName.startsWith("SHA256")) {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                certHash = sha.digest(cert.getEncoded()); 
            }
	        if(certHash==null){
	        	Globs.gest_errore(context,"Algoritmo del certificato non valido!",true,true);
	        	return null;
	        }
	        // The ESSCertIDv2 declares the hash algorithm that was used to compute certHash.
	        AlgorithmIdentifier aiSha256 = new AlgorithmIdentifier(certAlgorithmName.startsWith("SHA1") ? OIWObjectIdentifiers.idSHA1 : NISTObjectIdentifiers.id_sha256);
	        ESSCertIDv2 essCert = new ESSCertIDv2(aiSha256, certHash);
	        SigningCertificateV2 scv2 = new SigningCertificateV2(new ESSCertIDv2[] { essCert });
            // The signing-certificate-v2 attribute puts the hash of the signer's certificate among
            // the signed attributes, which ties the signature to that exact certificate.
            certHAttribute = new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(scv2));
	        ASN1EncodableVector v = new ASN1EncodableVector() ;
            v.add(certHAttribute);
            
            AttributeTable at = new AttributeTable(v) ;
            // The default generator adds the standard content-type, message-digest and
            // signing-time attributes to the table given here.
            CMSAttributeTableGenerator attrGen = new DefaultSignedAttributeTableGenerator(at) ;
            SignerInfoGeneratorBuilder genBuild=new SignerInfoGeneratorBuilder(new BcDigestCalculatorProvider()) ;
            genBuild.setSignedAttributeGenerator(attrGen);
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator() ;
            ContentSigner shaSigner = new JcaContentSignerBuilder(certAlgorithmName).build(pk);
            SignerInfoGenerator sifGen = genBuild.build(shaSigner, new X509CertificateHolder(cert.getEncoded()));
            gen.addSignerInfoGenerator(sifGen) ;
            // The whole chain is embedded so that a verifier can build the certificate path
            // without the token.
            JcaCertStore jcaCertStore = new JcaCertStore(certsin);
            gen.addCertificates(jcaCertStore);
            
            CMSTypedData msg = new CMSProcessableByteArray(filein);
            // Passing true encapsulates filein inside the signed data, giving an attached
            // signature rather than a detached one.
            CMSSignedData sigData = gen.generate(msg, true) ;
            fileout=sigData.getEncoded();
        }catch(UnrecoverableKeyException e){
        	Globs.gest_errore(context,e,true,true);
	    }catch(KeyStoreException e){
			Globs.gest_errore(context,e,true,true);
		}catch(NoSuchAlgorithmException e){
	    	Globs.gest_errore(context,e,true,true);
        }catch(CertificateException e){
	    	Globs.gest_errore(context,e,true,true);
        }catch(IOException e){
	    	Globs.gest_errore(context,e,true,true);
        }catch(OperatorCreationException e){
	    	Globs.gest_errore(context,e,true,true);
        }catch(CMSException e){
	    	Globs.gest_errore(context,e,true,true);
        }catch(UnrecoverableEntryException e){
	    	Globs.gest_errore(context,e,true,true);
	    }catch(Exception e){
	        Globs.gest_errore(context,e,true,true);
	    }
		return fileout;
	}
	
	/**
	 * Parses signedDoc as CMS SignedData and returns the encapsulated content. It returns null
	 * after reporting an error, for example for malformed input or for a signature with no
	 * embedded content.
	 */
	public byte[] getUnsignedFile(byte[] signedDoc){
		ASN1InputStream asn1InputStream = null;
		try{
		    asn1InputStream = new ASN1InputStream(new ByteArrayInputStream(signedDoc));
		    ASN1Primitive signedContent = null;
		    // A read or parse failure is reported here and leaves the variable null, so a later
		    // step throws and the outer catch reports again and returns null.
		    try{
		        signedContent = asn1InputStream.readObject();
		    }catch (IOException e){
		    	Globs.gest_errore(context,e,true,false);
		    }
        
		    CMSSignedData cmsSignedData = null;
		    try{
		        cmsSignedData = new CMSSignedData(ContentInfo.getInstance(signedContent));
		    }catch (IllegalArgumentException e){
		    	Globs.gest_errore(context,e,true,false);
		    }
		    //get the unsigned-file
	        return (byte[])((CMSProcessableByteArray) cmsSignedData.getSignedContent()).getContent();
		    
		}catch(Exception e){
		  	Globs.gest_errore(context,e,true,false);
		}finally{
		    try{
		        if(asn1InputStream!=null){
		            asn1InputStream.close();
		        }
		    }catch (IOException e){
		    	Globs.gest_errore(context,e,true,false);
		    }
		}
		return null;
	}
	
	/**
	 * All whitespace, including line breaks, is removed before matching; s must not be null.
	 */
	public static boolean isValidBase64 (String s) {
	    return BASE64_PATTERN.matcher(s.replaceAll(WHITESPACE_REGEX, "")).matches();
	}
	
    /**
     * Can be called when no provider is set. A logout failure is reported, but the provider is
     * still removed and ks cleared.
     */
    public void close(){
    	if(pkcs11Provider!=null){
    		try{
    			pkcs11Provider.logout();
    		}catch(LoginException e){
            	Globs.gest_errore(context,e,true,true);
    		}catch(ProviderException e){
            	Globs.gest_errore(context,e,true,true);
    		}
            Security.removeProvider(pkcs11Provider.getName());
    	}
    	pkcs11Provider=null;
    	ks=null;
    }
}
