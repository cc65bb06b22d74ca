/*
 * Implements the certificate commands of the key database command line tool as static methods,
 * each driven by one CLICertificateInfo. Most commands follow the same steps. They call init on
 * the request and read the database name, password, type and expiry from its cliDb. They then
 * build a KeyStoreManager with CLIKeyStoreManager.makeKeyDatabase, open it, perform one operation
 * and close it. sign instead opens a CMSKeyDatabase directly. Type 2 databases store labels in a
 * decorated form, so commands resolve a user label through getMSKeyLabel and print labels through
 * getMSTrimString. moreDetails renders a whole certificate with the private hex and attribute
 * helpers, and getDefault reuses details for the default entry.
 */
package com.ibm.gsk.ikeyman.cli;

import com.ibm.gsk.ikeyman.basic.CMSKeyDatabase;
import com.ibm.gsk.ikeyman.basic.CertificateItem;
import com.ibm.gsk.ikeyman.basic.DNItem;
import com.ibm.gsk.ikeyman.basic.KMException;
import com.ibm.gsk.ikeyman.basic.KMExtensionItem;
import com.ibm.gsk.ikeyman.basic.KMSystem;
import com.ibm.gsk.ikeyman.basic.KMUtil;
import com.ibm.gsk.ikeyman.basic.KeyDatabaseException;
import com.ibm.gsk.ikeyman.basic.KeyDatabaseOperatorNullException;
import com.ibm.gsk.ikeyman.basic.KeyItem;
import com.ibm.gsk.ikeyman.basic.KeyStoreManager;
import com.ibm.gsk.ikeyman.basic.KeyStoreManagerException;
import com.ibm.gsk.ikeyman.ikeycmd;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;
import com.ibm.security.x509.AVA;
import com.ibm.security.x509.AlgorithmId;
import com.ibm.security.x509.BasicConstraintsExtension;
import com.ibm.security.x509.CertificateExtensions;
import com.ibm.security.x509.Extension;
import com.ibm.security.x509.GeneralName;
import com.ibm.security.x509.GeneralNames;
import com.ibm.security.x509.IssuerAlternativeNameExtension;
import com.ibm.security.x509.RDN;
import com.ibm.security.x509.SubjectAlternativeNameExtension;
import com.ibm.security.x509.SubjectKeyIdentifierExtension;
import com.ibm.security.x509.X500Name;
import com.ibm.security.x509.X509CertImpl;
import com.ibm.security.x509.X509CertInfo;

import java.io.File;
import java.io.IOException;
import java.security.Key;
import java.security.Principal;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * CLIKeyStoreCertificateManager.java
 * 
 * 
 * Description:
 * 
 * Manage the Key database content for certificates
 * 
 * This class has the command line functionality to manage the key database
 * content for certificates: listing, viewing, creating, receiving, adding,
 * deleting, importing, exporting, extracting, signing and modifying
 * certificates.
 */
public final class CLIKeyStoreCertificateManager implements CLIConstants {
    
    /**
     * Create a new self signed certificate database entry. This option is used
     * to add a new personal certificate.
     * 
     * @param createRequest holds the key database settings and the data of
     *        the new certificate as given on the command line
     *        
     * @throws KeyStoreManagerException
     * @throws KMException
     * @throws Exception
     */
    public static void create(CLICertificateInfo createRequest) throws KeyStoreManagerException, KMException, Exception {
        
        // init is called before any getter on the request or its cliDb is used, the same first
        // step every command method here takes.
        createRequest.init();
        
        // database data
        String databaseName                         = createRequest.cliDb.getName();
        String databasePassword                     = createRequest.cliDb.getPassword();
        int dbType                                  = createRequest.cliDb.getDbType();
        // expire is the database-level value handed to makeKeyDatabase. It is separate from the
        // certificate lifetime read from the request further down.
        long expire                                 = createRequest.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.create.KeyDbFileName: " +
                       databaseName);
        // The password is logged as a fixed mask, never as its value, and the other commands in
        // this class log it the same way.
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.create.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.create.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");
        
        //keystore manager enables us to talk to the database
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);
        
        // certificate data
        String cnString = createRequest.dn.getCommonName();
        String ouString = createRequest.dn.getOrgUnit();
        String oString = createRequest.dn.getOrg();
        String lString = createRequest.dn.getLocality();
        String stateString = createRequest.dn.getState();
        String zip = createRequest.dn.getZipCode();
        String countryString = createRequest.dn.getCountry();
        createRequest.dn.getEmail(); 
        createRequest.dn.getOptions();
                
        // The distinguished name is built positionally from the request's DN fields. The last two
        // constructor arguments are passed as null.
        DNItem distinguishedName = new DNItem(cnString, ouString, oString, lString,
                stateString, zip, countryString, null, null);

        int version =                           createRequest.getVersion();
        String label =                          createRequest.getLabel();
        boolean setDefault =                    createRequest.getDefault();
        int keySize =                           createRequest.getKeySize();

        // This long is narrowed to int when passed to createNewSelfSignedCertificate. Values
        // beyond the int range wrap, as Java narrowing does.
        long expireDays =                        createRequest.getExpire();
        String fileName =                       createRequest.getFileName();
        
        // format is the flag that the debug line below logs as base 64 armored. It is passed to
        // the create call together with the certificate file name.
        boolean format =                        createRequest.getFormat();
        String sanIpAddr =                      createRequest.getSanIpAddr();
        String sanDnsName =                     createRequest.getSanDnsName();
        String sanEmailAddr =                   createRequest.getSanEmailAddr();

        // open the key db for processing
        importManager.open();

        ikeycmd.debugMsg("calling createNewSelfSignedCertificate with parms: " +
                        "\n \nversion: " + version + " \nlabel: " + label +
                        " \nset as default: " + setDefault + " \nkeySize: " + keySize +
                        " \nexpire: " + expireDays + " \ncertFileName: " + fileName + " \nis base 64 armored: " + format);

        ikeycmd.debugMsg("\n");
        
        //If the cert label already exists, we can not select it
        try {
            // The new label is checked for a clash against the personal, request and CA label
            // lists before the certificate is created. Any match calls displayHelp with code 191.
            Vector<String> myCertLabelListTemp = importManager.getMyCertLabelList();
            if(myCertLabelListTemp != null) {
                // For type 2 a trimmed copy of the personal list is built with getMSTrimString, so
                // the plain label the user typed can match. Comparing against the raw stored
                // labels would miss entries kept in their decorated form.
                if(importManager.getType() == 2) {

                    Enumeration<String> listcertsEnum = myCertLabelListTemp.elements();
                    Vector<String> myCertLabelList = new Vector<String>();
                    String storedLabel;
                    while (listcertsEnum.hasMoreElements()) {
                        storedLabel = listcertsEnum.nextElement();
                        //trim off the position number
                        myCertLabelList.add(CLIKeyStoreManager.getMSTrimString(storedLabel, importManager.getType(), 1));
                    }
                        
                    // Matching is exact and case sensitive, because Vector.contains compares with
                    // String.equals. For example, "MyCert" does not clash with "mycert".
                    if(myCertLabelList.contains(label)) {
                       //Label exist
                       ikeycmd.displayHelp(null, 191);
                    }
                 } else {
                     //for other databases the labels carry no position number
                     if(myCertLabelListTemp.contains(label)) {
                            //Label exist
                            ikeycmd.displayHelp(null, 191);
                         }
                 }
            }
            // The request list and the CA list are only searched when they are non-null and
            // non-empty. A null list is skipped rather than treated as an error.
            if(importManager.getReqKeyLabelList() != null && importManager.getReqKeyLabelList().size() > 0) {
                if(importManager.getReqKeyLabelList().contains(label)) {
                       //Label exist
                       ikeycmd.displayHelp(null, 191);
                }
            }
            if(importManager.getCaCertLabelList() != null && importManager.getCaCertLabelList().size() > 0) {
                if(importManager.getCaCertLabelList().contains(label)) {
                       //Label exist
                       ikeycmd.displayHelp(null, 191);
                }
            }
            
            // SUBJECT ALTERNATIVE NAMES
            Vector<KMExtensionItem> extensions = new Vector<KMExtensionItem>();
            
            // Alternative names are added only when CLIDefaults.subjectAltNameSupport is set;
            // otherwise the three SAN options are ignored. The codes 1, 7 and 2 match the
            // GeneralName numbering that getGNValue uses for rfc822, IP address and DNS names.
            // Each option string is split by KMUtil.getStrings before being added.
            if(CLIDefaults.subjectAltNameSupport) {
                // e-mail addresses, IP addresses and DNS names
                KMUtil.addExtensions(extensions,
                        1,
                        KMUtil.getStrings(sanEmailAddr));
                KMUtil.addExtensions(extensions,
                        7,
                        KMUtil.getStrings(sanIpAddr));
                KMUtil.addExtensions(extensions,
                        2,
                        KMUtil.getStrings(sanDnsName));
            }

            // A basic constraints extension is added only for state TRUE; any other state adds
            // nothing. It is built with the CA flag true and Integer.MAX_VALUE as the path length
            // argument.
            if(createRequest.getBasicConstraintState() == CLICertificateInfo.BasicConstraintState.TRUE) {
                extensions.add(new KMExtensionItem(Integer.MIN_VALUE,
                      // BasicConstraints extension marking the certificate as a CA
                      new BasicConstraintsExtension(true, Integer.MAX_VALUE)));
            }

            //Time to call gsk
            importManager.createNewSelfSignedCertificate(version, label, setDefault, keySize, distinguishedName,
            		(int) expireDays, signatureAlg(), fileName, format, extensions);
            
            // close the key db now
            importManager.close();
            ikeycmd.debugMsg("returned from create self sign ok\n");
        } catch(KMException exception) {
        	// Only KMException is caught. It is reported through displayHelp with code 190, while
        	// any other exception from the steps above propagates to the caller.
        	ikeycmd.displayHelp(null, 190);
        }
        
    }

    /**
     * Receive a certificate from a file and store it in the database.
     *        
     * @param info for extracting all needed data for this instance
     */
    public static void receive(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {

        info.init();

        // database data
        String databaseName                         = info.cliDb.getName();
        String databasePassword                     = info.cliDb.getPassword();
        int dbType                                  = info.cliDb.getDbType();
        long expire                                 = info.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.receive.KeyDbFileName: " +
                       databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.receive.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.receive.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");
        // receive opens no second database. Everything it needs is the manager for the database
        // named in cliDb plus three request flags.
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);

        String filename = info.getFileName();
        boolean format = info.getFormat();
        boolean setDefault = info.getDefault();

        importManager.open();

          ikeycmd.debugMsg("Calling receive with params: ");
          ikeycmd.debugMsg("filename: " + filename);
          ikeycmd.debugMsg("format: " + format);
          ikeycmd.debugMsg("default: " + setDefault);
          ikeycmd.debugMsg("\n");
          // receiveCertificate takes the file named by the request. format is the base 64 flag and
          // setDefault asks for the received certificate to become the default.
          importManager.receiveCertificate(filename, format, setDefault);
          ikeycmd.debugMsg("returned from receive a cert ok\n");

        importManager.close();
    }

    /**
     * Add a CA certificate from a file to the database. For CMS databases the
     * trust status of the new entry is set as well.
     *        
     * @param info for extracting all needed data for this instance
     */
    public static void add(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {
        
        info.init();

        // database data
        String databaseName                         = info.cliDb.getName();
        String databasePassword                     = info.cliDb.getPassword();
        int dbType                                  = info.cliDb.getDbType();
        long expire                                 = info.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.add.KeyDbFileName: " +
                       databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.add.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.add.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");

        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);

        String label = info.getLabel();
        String filename = info.getFileName();
        boolean format = info.getFormat();
        // The trust flag is read for every database type but used only by the type 1 branch below.
        boolean trust = info.getTrust();
        importManager.open();

          ikeycmd.debugMsg("Calling addCACertificate(" + label + ", " + filename +
                          "' " + format + ")\n");
          // The CA certificate is stored under the label first, so that setKeyTrust can find it by
          // that label in the next step.
          importManager.addCACertificate(label, filename, format);
          
          // Trust is applied only for type 1 databases. For other types the new CA entry keeps
          // whatever trust state addCACertificate gives it.
          if(dbType == 1) {
              importManager.setKeyTrust(label, trust);
          }
          
          // The public keyDbChanged flag is raised after the add and the trust steps and before
          // close. modify raises the same flag.
          importManager.keyDbChanged = true;
          ikeycmd.debugMsg("returned from receive a CA cert ok\n");


        importManager.close();
    }

    /**
     * Show a list of the personal, site, CA or all certificate labels of the
     * database, optionally with their validity.
     *
     * @param info for extracting all needed data for this instance
     */
    public static void list(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {
    
        info.init();
        
        // A raw Vector is used because the "all" branch builds its own Vector<Object> while the
        // other branches take the manager's lists directly. Elements are cast to String when
        // printed.
        @SuppressWarnings("rawtypes")
        Vector listCertsTemp = null;
        
        // database data
        String databaseName                         = info.cliDb.getName();
        String databasePassword                     = info.cliDb.getPassword();
        int dbType                                  = info.cliDb.getDbType();
        long expire                                 = info.cliDb.getExpire();
        boolean showExpire                          = info.cliDb.getExpiryShow();
        // showExpire switches on the validity output and the filter. expiryTime decides below
        // whether the calculated cutoff calendar is applied at all.
        int expiryTime                              = info.cliDb.getExpiryTime();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.list.KeyDbFileName: " +
                       databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.list.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.list.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);

        importManager.open();
        
          // getList is compared case-insensitively, so "ALL", "ca", "Site" and "Personal" are all
          // accepted. Any other value leaves listCertsTemp null, which ends in the empty-list
          // exception below.
          if(info.getList().equalsIgnoreCase("all")) {
              
              // For "all", the CA, site and personal labels are appended to a fresh vector in that
              // order. A null list contributes nothing, and a label found in two lists appears
              // twice.
              listCertsTemp = new Vector<Object>();
              
              Vector<?> caListCertsTemp = importManager.getCaCertLabelList();
              Vector<?> siteListCertsTemp = importManager.getSiteCertLabelList();
              Vector<?> myListCertsTemp = importManager.getMyCertLabelList();
              
              if(caListCertsTemp != null) {
                  for(int i=0; i<caListCertsTemp.size(); i++) {
                      listCertsTemp.addElement(caListCertsTemp.elementAt(i));
                  }
              }
              
              if(siteListCertsTemp != null) {
                  for(int i=0; i<siteListCertsTemp.size(); i++) {
                      listCertsTemp.addElement(siteListCertsTemp.elementAt(i));
                  }
              }
              
              if(myListCertsTemp != null) {
                  for(int i=0; i<myListCertsTemp.size(); i++) {
                      listCertsTemp.addElement(myListCertsTemp.elementAt(i));
                  }
              }
          } else if(info.getList().equalsIgnoreCase("CA")) {
              listCertsTemp = importManager.getCaCertLabelList();

          } else if(info.getList().equalsIgnoreCase("site")) {
              // Listing site certificates is refused for type 1 databases with
              // GSKKM_CLI_ERR_CMS_NO_GOOD; other types return getSiteCertLabelList.
              if (dbType == 1) {
                    throw new KeyStoreManagerException(KMSystem.getNLSErrString("GSKKM_CLI_ERR_CMS_NO_GOOD"));
                
              } else {
                  listCertsTemp = importManager.getSiteCertLabelList();
              }
          } else if(info.getList().equalsIgnoreCase("personal")) {
              listCertsTemp = importManager.getMyCertLabelList();
          }

        // A missing list and an empty list both throw GSKKM_ERR_KEYDB_NULL. In either case nothing
        // is printed, not even the heading.
        if(listCertsTemp == null || listCertsTemp.size() == 0) {
            throw new KeyStoreManagerException(KMSystem.getNLSErrString("GSKKM_ERR_KEYDB_NULL"));
        } else {
            System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_LIST_MSG") + " " + databaseName);
            for (int i = 0; i < listCertsTemp.size(); i++) {
               String element = (String)listCertsTemp.elementAt(i);
               KeyItem keyItem = importManager.getKeyItemByLabel(element);
               // With showExpire set, only entries that hold a certificate with both validity
               // dates can print, and only the first certificate of each chain is examined.
               if(showExpire) {
                   if(keyItem != null && keyItem.hasCertificate()) {
                        Vector<?> certChain = keyItem.getCertificateChain();
                        if(certChain != null && certChain.size() > 0) {
                        CertificateItem certItem = (CertificateItem)certChain.elementAt(0);
                            Date notBefore = certItem.getValidNotBefore();
                            Date notAfter = certItem.getValidNotAfter();
                            if(notBefore != null && notAfter != null) {
                                // An entry prints when expiryTime is negative, or when its
                                // notAfter falls strictly before the calculated cutoff. For
                                // example, if the cutoff lies 30 days ahead, a certificate ending
                                // in 10 days prints and one ending in 60 days does not; one ending
                                // exactly at the cutoff is skipped.
                                Calendar expiryCal = info.cliDb.getCalculatedExpiry();
                                Calendar certCal = Calendar.getInstance();
                                certCal.setTime(notAfter);
                                if(expiryTime <0 || certCal.before(expiryCal)) {
                                System.out.println("   " + CLIKeyStoreManager.getMSTrimString(element, importManager.getType(), 3));
                                System.out.println("      " +
                                        ikeycmd.getNLSResString("GUI_LABEL_VALIDITY"));
                                System.out.println("      " +
                                        ikeycmd.getNLSResString("GUI_LABEL_NOT_BEFORE") +
                                        ": " + notBefore.toString());
                                System.out.println("      " +
                                        ikeycmd.getNLSResString("GUI_LABEL_NOT_AFTER") +
                                        ": " + notAfter.toString());
                                }
                            }
                        }
                   }
               } else {
                 // Without showExpire, every label is printed through getMSTrimString with
                 // argument 3, whether or not its entry holds a certificate.
                 System.out.println("   " + CLIKeyStoreManager.getMSTrimString(element, importManager.getType(), 3));
                                     
               }
             }
             // close the keyDb now
            importManager.close();
            ikeycmd.debugMsg("returned from list cert ok\n");
        }
        
    }

    public static String getGNValue(GeneralName extractGN) throws Exception {
        // Formats one GeneralName by its type tag. Directory names get an "X500Name: " prefix,
        // tags outside 1 to 8 get " OtherName: " with a leading space, and the rest print toString
        // unchanged. For example, a type 4 name yields "X500Name: " followed by the name text.
        // Only the subject alternative name output in moreDetails calls it.
        switch(extractGN.getType()){
            case 1: // rfc822 name
                return (extractGN.toString());
            case 2: // DNS name
                return (extractGN.toString());
            case 3: // X400 address
                return (extractGN.toString());
            case 4: // directory name
                return ("X500Name: " + extractGN.toString());
            case 5: // EDI party name
                return (extractGN.toString());
            case 6: // URI
                return (extractGN.toString());
            case 7: // IP address
                return (extractGN.toString());
            case 8: // registered ID
                return (extractGN.toString());
            default:
                return(" OtherName: " + extractGN.toString());           
       }
    }
    
    /**
     * Show the full details of the label specified certificate database entry:
     * the fields of the certificate, its extensions and its signature.
     *        
     * @param info for extracting all needed data for this instance
     */
    public static void moreDetails(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {

        info.init();
        
        // database data
        String          databaseName            =         info.cliDb.getName();
        String          databasePassword        =         info.cliDb.getPassword();
        int             dbType                  =         info.cliDb.getDbType();
        long            expire                  =         info.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.moredetails.CLIKeyStoreCertificateManager: moreDetails()");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.moredetails.KeyDbFileName: " + databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.moredetails.keyDbPassword: " + "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.moredetails.keyDbType:  " + dbType);
        ikeycmd.debugMsg("\n");
        
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);

        String label = info.getLabel();
        importManager.open();

        //get real label to be used from list
        if (importManager.getType() == 2) {
            // For type 2, the user label is searched first in the personal list, then in the CA
            // list. If neither lookup returns a non-empty label, that null or empty result becomes
            // the label passed to getKeyItemByLabel.
            String tempLabel = CLIKeyStoreManager.getMSKeyLabel(importManager.getMyCertLabelList(), label);
            if(tempLabel == null || tempLabel.equals("")){
                tempLabel = CLIKeyStoreManager.getMSKeyLabel(importManager.getCaCertLabelList(), label);
            }
            label = tempLabel;
        }
        KeyItem selectedKey = importManager.getKeyItemByLabel(label);
        // Code 189 is shown when the label has no entry or the entry holds no certificate. In that
        // case only the close at the end of the method runs.
        if(selectedKey == null || ! selectedKey.hasCertificate()) {
            ikeycmd.displayHelp(null, 189);
        } else {
            System.out.println("\n\n");
            //Print key name
            if(selectedKey.getKeyLabel().compareTo(label)==0) {
                System.out.println(ikeycmd.getNLSResString("GUI_LABEL_KEY_LABEL_COLON") + " " + CLIKeyStoreManager.getMSTrimString(selectedKey.getKeyLabel(), importManager.getType(), 3));
            }            

            System.out.println("  " + ikeycmd.getNLSResString("GUI_LABEL_TBS_CERT"));

            Vector<?> certChain =  selectedKey.getCertificateChain();

            if(certChain != null && certChain.size() >0) {
                // Only the first certificate of the chain is rendered. It is re-parsed from its
                // encoding into an X509CertImpl to reach the serial number, DNs, public key,
                // extensions and signature; an exception from the parse is swallowed here.
                CertificateItem certItem = (CertificateItem) certChain.elementAt(0);
                X509CertImpl x509impl = null;
                try{
                    x509impl = new X509CertImpl(certItem.getEncoded());
                }catch(Exception ex){
                }

                //Version number
                System.out.println("    " + KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_VERSION") +
                                " X509 " + "V" + x509impl.getVersion());

                //Serial number, shown as a hex dump of its bytes
                byte[] sNumber = x509impl.getSerialNumber().toByteArray();

                // BigInteger.toByteArray gives two's complement big-endian bytes, so a serial
                // number with its top bit set gains a leading zero byte. For example, serial 128
                // prints as "00 80" and serial 5 prints as "05".
                String sNum = null;
                if(sNumber != null && sNumber.length > 0){
                    sNum = getHexDumpForMoreDetails(sNumber);
                }
                System.out.println("    " + KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_SERIAL") + " " + sNum);

                //issuer
                System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_ISSUER"));
                    Principal issuerTemp = x509impl.getIssuerDN();
                    // The issuer principal's string form is parsed back into an X500Name so its
                    // RDNs and their AVAs can be walked one by one. Each AVA prints an attribute
                    // name line, then its OID as the type and its value.
                    X500Name issuerName = new X500Name(issuerTemp.getName());
                    int attribCount = issuerName.size();
                    for (int i = 0; i < attribCount; i++) {
                        RDN rdn = issuerName.getRDN(i);
                        int AVACount = rdn.size();
                        for(int j = 0; j < AVACount; j++) {
                            AVA ava = rdn.getAVA(j);
                            ObjectIdentifier oKey = ava.getOID();
                            String attrName = getAttributeName(oKey);
                            System.out.println("      " + attrName);
                            // When the AVA has no OID, its whole toString is shown as the type.
                            // getAttributeName has returned null in that case, so the name line
                            // above prints "null".
                            if(oKey != null){
                                    String oid = oKey.toString();
                                    String dnString = ava.getValue();
                                    System.out.println("        " + ikeycmd.getNLSResString("GUI_LABEL_TYPE") + ": " + oid);
                                    System.out.println("        " + ikeycmd.getNLSResString("GUI_LABEL_VALUE") + ": " + dnString);
                            } else {
                                String oid = ava.toString();
                                String dnString = ava.getValue();
                                System.out.println("        " + ikeycmd.getNLSResString("GUI_LABEL_TYPE") + ": " + oid);
                                System.out.println("        " + ikeycmd.getNLSResString("GUI_LABEL_VALUE") + ": " + dnString);
                            }

                        }
                    }

                //validity
                System.out.println("    "+ikeycmd.getNLSResString("GUI_LABEL_VALIDITY") );

                Date notBefore = x509impl.getNotBefore();
                // Both validity dates are formatted with FULL date and FULL time style in the
                // locale from KMSystem.getLocale.
                String notBeforeTemp = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, KMSystem.getLocale()).format(notBefore);
                Date notAfter = x509impl.getNotAfter();
                String notAfterTemp = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, KMSystem.getLocale()).format(notAfter);

                if(notBefore != null && notAfter != null){
                        System.out.println("      " +
                                ikeycmd.getNLSResString("GUI_LABEL_NOT_BEFORE") +
                                ": " +
                                notBeforeTemp);
                        System.out.println("      " +
                                ikeycmd.getNLSResString("GUI_LABEL_NOT_AFTER") +
                                ": " +
                                notAfterTemp);
                }

                //subject
                System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_SUBJECT"));
                    Principal subjTemp = x509impl.getSubjectDN();
                    // The subject is walked in the same RDN and AVA order and layout as the issuer
                    // above.
                    X500Name subjectName = new X500Name(subjTemp.getName());
                    int subjAttribCount = subjectName.size();
                    for (int i = 0; i < subjAttribCount; i++) {
                        RDN subjRDN = subjectName.getRDN(i);
                        int subAVACount = subjRDN.size();
                        for(int j = 0; j < subAVACount; j++) {
                            AVA subjAVA = subjRDN.getAVA(j);
                            ObjectIdentifier oKey = subjAVA.getOID();
                            String attrName = getAttributeName(oKey);
                            System.out.println("      " + attrName);
                            if(oKey != null) {
                                    String oid = oKey.toString();
                                    String dnString = subjAVA.getValue();
                                    System.out.println("        " + ikeycmd.getNLSResString("GUI_LABEL_TYPE") + ": " + oid);
                                    System.out.println("        " + ikeycmd.getNLSResString("GUI_LABEL_VALUE") + ": " + dnString);
                            } else {
                                String oid = subjAVA.toString();
                                String dnString = subjAVA.getValue();
                                System.out.println("        " + ikeycmd.getNLSResString("GUI_LABEL_TYPE") + ": " + oid);
                                System.out.println("        " + ikeycmd.getNLSResString("GUI_LABEL_VALUE") + ": " + dnString);
                            }

                        }
                    }

                //public key
                System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_SUBJECT_PUBLIC_KEYINFO") + "");

                Key pk = x509impl.getPublicKey();
                //the encoded key is DER, so the algorithm id can be parsed from it
                DerValue dValue = new DerValue(pk.getEncoded());
                // getEncoded on an X.509 public key yields a DER SubjectPublicKeyInfo SEQUENCE.
                // getData opens that sequence, and getDerValue reads its first element, the
                // AlgorithmIdentifier, which AlgorithmId.parse decodes.
                AlgorithmId pKeyAlgId = AlgorithmId.parse(dValue.getData().getDerValue());
                // This is the whole SubjectPublicKeyInfo encoding, so the dump below contains the
                // algorithm identifier as well as the key bits.
                byte[] pKeyBytes = pk.getEncoded();

                if(pKeyAlgId != null){
                    ObjectIdentifier oKey = pKeyAlgId.getOID();
                    if(oKey != null){
                        String oid = oKey.toString();
                        if(oid != null && oid.length() > 0){
                            System.out.println("      " + ikeycmd.getNLSResString("GUI_LABEL_ALGORITHM") + ": " + oid);
                        }
                    }
                    //only the encoded parameters are shown
                    if( pKeyAlgId.getAlgParameters() == null) {
                        System.out.println("      " + ikeycmd.getNLSResString("GUI_LABEL_PARAMETERS") + ": " + ikeycmd.getNLSResString("GUI_LABEL_NULL"));
                    } else {
                        try {
                            // The parameters are shown as a hex and character dump. An IOException
                            // while reading them drops the parameters line silently, and the
                            // output continues with the key dump.
                            String pKeyParaStr = getHexDumpWithASCII(pKeyAlgId.getParameters());
                            if(pKeyParaStr != null && pKeyParaStr.length() > 0) {
                                System.out.println("      " + ikeycmd.getNLSResString("GUI_LABEL_PARAMETERS") + ": "  + pKeyParaStr);
                            }
                        } catch (IOException e) {
                        }
                    }
                }
                //encoded public key data
                if(pKeyBytes != null && pKeyBytes.length > 0) {
                    // Rows of 16 bytes continue on lines indented by six spaces from
                    // getHexDumpForMoreDetails, which matches the indent of the first line printed
                    // here.
                    String publicKeyHex = getHexDumpForMoreDetails(pKeyBytes);
                    System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_SUBJECT_PUBLIC_KEY") + ":\n" + "      " + publicKeyHex);
                }

                //certificate extensions, read from the TBSCertificate
                CertificateExtensions x509Exts = null;
                try{
                    // The certificate DER is an outer SEQUENCE, and getData().getDerValue() takes
                    // its first element, the TBSCertificate. X509CertInfo reads the "extensions"
                    // attribute from that element. Any failure leaves x509Exts null, and the whole
                    // extensions section is skipped.
                    DerValue derVal = new DerValue(x509impl.getEncoded());
                    DerValue derVal2 = derVal.getData().getDerValue();
                    X509CertInfo x509certinfo = new X509CertInfo(derVal2);
                    x509Exts = (CertificateExtensions) x509certinfo.get("extensions");
                }catch(Exception ex){
                }
                if(x509Exts != null){
                    System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_EXTENSIONS"));

                    Collection<?> extCol = x509Exts.getAllExtensions();
                    Iterator<?> extIter = extCol.iterator();
                    // The collection is copied into an array in iteration order, and the
                    // extensions are printed in that same order.
                    Extension[] extArray = new Extension[extCol.size()];
                    int indexer = 0;
                    while(extIter.hasNext()) {
                        extArray[indexer] = (Extension) extIter.next();
                        indexer += 1;
                    }
                    for (int i = 0; i < extCol.size(); i++) {
                        Extension loopExt = extArray[i];
                        String oneEntry = "";
                        int extCode = 0;

                        String loopExtExtID   = ikeycmd.getNLSResString("GUI_LABEL_EXTNID");
                        String loopExtCritical= ikeycmd.getNLSResString("GUI_LABEL_CRITICAL");
                        String loopExtExtVal  = ikeycmd.getNLSResString("GUI_LABEL_EXTNVALUE");
                        String  loopExtOID    = loopExt.getExtensionId().toString();
                        //known extensions get a readable name, the others keep the OID
                        String  loopExtType   = loopExtOID;
                        if(loopExtType.equals("2.5.29.9")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_SUBJECT_DIRECTORY_ATTRIBUTES");
                            extCode = 9;
                        }else if(loopExtType.equals("2.5.29.14")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_SUBJECT_KEY_IDENTIFIER");
                            extCode = 14;
                        }else if(loopExtType.equals("2.5.29.15")) {
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_KEY_USAGE");
                            extCode = 15;
                        }else if(loopExtType.equals("2.5.29.16")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_PRIVATE_KEY_USAGE_PERIOD");
                            extCode = 16;
                        }else if(loopExtType.equals("2.5.29.17")) {
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_SUBJECT_ALTERNATIVE_NAME");
                            extCode = 17;
                        }else if(loopExtType.equals("2.5.29.18")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_ISSUER_ALTERNATIVE_NAMES");
                            extCode = 18;
                        }else if(loopExtType.equals("2.5.29.19")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_BASIC_CONSTRAINTS");
                            extCode = 19;
                        }else if(loopExtType.equals("2.5.29.30")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_NAME_CONSTRAINTS");
                            extCode = 30;
                        }else if(loopExtType.equals("2.5.29.31")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_CRL_DISTRIBUTION_POINTS");
                            extCode = 31;
                        }else if(loopExtType.equals("2.5.29.32")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_CERTIFICATE_POLICIES");
                            extCode = 32;
                        }else if(loopExtType.equals("2.5.29.33")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_POLICY_MAPPINGS");
                            extCode = 33;
                        }else if(loopExtType.equals("2.5.29.35")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_AUTH_KEY_ID");
                            extCode = 35;
                        }else if(loopExtType.equals("2.5.29.36")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_POLICY_CONSTRAINTS");
                            extCode = 36;
                        }else if(loopExtType.equals("2.5.29.37")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_EXT_KEY_USAGE_FIELD");
                            extCode = 37;
                        }else if(loopExtType.equals("1.3.6.1.5.5.7.1.1")){
                            loopExtType = ikeycmd.getNLSResString("GUI_LABEL_AUTH_INFO_ACCESS_FIELD");
                            extCode = 38;
                        }
                        System.out.println("      " + loopExtType + "");
                        System.out.println("        " + loopExtExtID + ": " + loopExtOID + "");

                        String criticalValue = "";
                        // The critical flag is printed with the localized true or false label, not
                        // as a Java boolean.
                        if(loopExt.isCritical()){
                            criticalValue = ikeycmd.getNLSResString("GUI_LABEL_TRUE");
                        }else{
                            criticalValue = ikeycmd.getNLSResString("GUI_LABEL_FALSE");
                        }
                        System.out.println("        " + loopExtCritical + ": " + criticalValue + "");

                        GeneralNames generalNames = null;
                        // extCode picks how the value text is built. Most cases use the
                        // extension's toString, 14 hex-dumps the key identifier, 18 uses the
                        // issuer names, and 17 prints its own lines. A code with no case here
                        // leaves the value empty.
                        switch(extCode) {
                            case 14:
                                try{
                                    SubjectKeyIdentifierExtension subjKeyIdExt = (SubjectKeyIdentifierExtension) loopExt;
                                    // The key_id attribute is read as raw bytes and dumped in hex.
                                    // A failed cast or lookup is swallowed and leaves the value
                                    // empty.
                                    oneEntry += getHexDumpForMoreDetails((byte[]) subjKeyIdExt.get("key_id"));
                                }catch(Exception ex){
                                }
                                break;
                            case 15:
                                oneEntry += loopExt.toString();
                                break;
                            case 16:
                                oneEntry += loopExt.toString();
                                break;
                            case 17:
                                //every alternative name is printed on its own line
                                try {
                                    generalNames = (GeneralNames) ((SubjectAlternativeNameExtension)loopExt).get("subject_name");
                                    String singleValue = loopExtExtVal;
                                    // With several names, continuation lines use as many spaces as
                                    // the label length plus two, so each name lines up under the
                                    // first value after ": ". For example, a 5-character label
                                    // gives 7 spaces.
                                    if(generalNames.size() > 1) {
                                        char[] fillArray = new char[loopExtExtVal.length()+2];
                                        Arrays.fill(fillArray, ' ');
                                        singleValue = new String(fillArray);
                                    }
                                    for(int n=0; n<generalNames.size(); n++) {
                                       GeneralName altName = generalNames.elementAt(n);
                                       // Only the first name carries the value label. A single
                                       // name therefore prints exactly one line, in the same shape
                                       // as the other extensions.
                                       if(n != 0) {
                                            System.out.println("        " + singleValue + getGNValue(altName) + "");
                                        } else {
                                            System.out.println("        " + loopExtExtVal + ": " + getGNValue(altName) + "");
                                        }
                                    }
                                } catch(Exception ioex) {
                                }
                                break;
                            case 18:
                                try{
                                    IssuerAlternativeNameExtension issExt = (IssuerAlternativeNameExtension) loopExt;
                                    // Issuer alternative names are printed as a single string
                                    // built by GeneralNames.toString, not one line per name as for
                                    // subject names.
                                    generalNames = (GeneralNames) issExt.get("issuer_name");
                                }catch(IOException ioex){
                                }
                                oneEntry = generalNames.toString();

                                break;
                            case 19:
                                oneEntry += loopExt.toString();
                                break;
                            case 30:
                                oneEntry += loopExt.toString();

                                break;
                            case 31:
                                oneEntry += loopExt.toString();

                                break;
                            case 33:
                                oneEntry += loopExt.toString();

                                break;
                            case 35:
                                oneEntry += loopExt.toString();

                                break;
                            case 36:
                                oneEntry += loopExt.toString();
                                break;
                            case 38:
                                oneEntry += loopExt.toString();
                                break;
                        }
                        // Code 17 has already printed its own lines, so the shared value line is
                        // skipped for it alone.
                        if(extCode != 17){
                              System.out.println("        " + loopExtExtVal + ": " + oneEntry + "");
                        }
                        
                    }
                }

                //signature algorithm & value
                AlgorithmId sigAlgId    = AlgorithmId.get(x509impl.getSigAlgName());
                // The signature algorithm is looked up by its name through AlgorithmId.get rather
                // than read from the encoding. Its OID, parameters and the raw signature bytes are
                // then printed in the same layout as the public key.
                byte[] signature        = x509impl.getSignature();

                System.out.println("  " + ikeycmd.getNLSResString("GUI_LABEL_SIG_ALG"));

                if(sigAlgId != null){
                    ObjectIdentifier oKey = sigAlgId.getOID();
                    if(oKey != null){
                        String oid = oKey.toString();
                        if(oid != null && oid.length() > 0){
                            System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_ALGORITHM") + ": " + oid);
                        }
                    }
                    //only the encoded parameters are shown
                    if( sigAlgId.getAlgParameters() == null) {
                        System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_PARAMETERS") + ": " + ikeycmd.getNLSResString("GUI_LABEL_NULL"));
                    } else {
                        try {
                            String sigVal = getHexDumpWithASCII(sigAlgId.getParameters());
                            if(sigVal != null && sigVal.length() > 0) {
                                System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_PARAMETERS") + ": " + sigVal);
                            }
                        }catch (IOException e) {
                        }

                    }
                }
                if ( signature != null) {
                        String signatureHex = getHexDumpForMoreDetails(signature);
                        System.out.println("    " + ikeycmd.getNLSResString("GUI_LABEL_SIG_VALUE") + ":\n" + "      " + signatureHex);
                }
                System.out.println("\n");
            }
        }
        // close the key db now
        importManager.close();
        ikeycmd.debugMsg("returned from show more details cert ok\n");
    }
    
    /*
     * Get the attribute name for the object identifier
    */
    private static String getAttributeName(final ObjectIdentifier oid) {
        
        String attrName = null;
        // A null OID returns null. The listed X500Name attribute OIDs map to localized labels, and
        // any other OID returns its dotted string form.
        if(oid !=null) {
            if (oid.equals(X500Name.commonName_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_COMMON_NAME");
            }
            else if (oid.equals(X500Name.serialNumber_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_SERIALNO");
            }
            else if (oid.equals(X500Name.countryName_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_COUNTRY");
            }
            else if (oid.equals(X500Name.localityName_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_LOCALITY");
            }
            else if (oid.equals(X500Name.stateName_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_STATE");
            }
            else if (oid.equals(X500Name.streetAddress_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_STREET");
            }
            else if (oid.equals(X500Name.orgName_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_ORG");
            }
            else if (oid.equals(X500Name.orgUnitName_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_ORG_UNIT");
            }
            else if (oid.equals(X500Name.title_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_TITLE2");
            }
            else if (oid.equals(X500Name.postalCode_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_ZIPCODE");
            }
            else if (oid.equals(X500Name.emailAddress_oid)) {
                attrName = ikeycmd.getNLSResString("GUI_LABEL_EMAIL_ADDRESS1");
            }
            else {
                // Get the attribute type as OID
                attrName = oid.toString();
            }
        }
        return attrName;
    }
    
    /*
     * Formats bytes as rows of 16 hex values followed by their printable
     * characters; non-printable bytes are shown as "."
     */
    private static String getHexDumpWithASCII(final byte[] encoded) {
        
        String content = "";
        
        // Null or empty input returns the empty string. For example, 20 bytes give a full 16-byte
        // row, a newline, then a row of 4 bytes.
        if(encoded != null && encoded.length > 0){
            int w = 0;
            byte[] tempByteArr;
            while(w < encoded.length){
                int rowLength = 0;
                // rowLength is 16 while a full row remains. Otherwise it is the length modulo 16,
                // which equals the bytes left, since w only grows in steps of 16.
                if(w+16 <= encoded.length){
                    rowLength = 16;
                }else{
                    rowLength = (encoded.length)%16;
                }
                tempByteArr = new byte[rowLength];
                String ascii = "";
                for(int z=0; z<tempByteArr.length; z++){
                    tempByteArr[z] = encoded[w+z];
                    // Negative bytes (0x80 to 0xFF) and bytes classed as Character.CONTROL print
                    // as ".". For example, 0x41 shows "A", while 0x0A and 0x9F both show ".".
                    int currentInt=-1;
                    if(tempByteArr[z] >= 0){
                        currentInt = Character.getType((char)tempByteArr[z]);
                    }
                    if((tempByteArr[z] < 0) || (currentInt == Character.CONTROL)){
                        ascii += ".";
                    }else{
                        ascii += (char)tempByteArr[z];
                    }
                }
                // content already holds the earlier rows, so each pass appends one row. A row's
                // hex part has no internal line break because it holds at most 16 bytes.
                String byteHex = content + getHexDumpForMoreDetails(tempByteArr);
                // pad a short last row so the characters line up
                if(tempByteArr.length % 16 != 0){
                    // Each missing byte is padded with three spaces, the width of "XX ". For
                    // example, a 4-byte row gets 36 spaces, so its character column starts where a
                    // full row's does.
                    for(int k=0; k<(16-(tempByteArr.length%16)); k++){
                        byteHex += "   ";
                    }
                }
                content = byteHex + "    " + ascii;
                // The newline is added only between rows, so the result never ends with a line
                // break.
                if(w+rowLength < encoded.length){
                    content += "\n";
                }
                w+=rowLength;
            }
        }else{
            return content;
        }
        
        return content;
    } 
    
    /*
     *Formats byte which is signed to a hex dump String for more details
    */
    private static String getHexDumpForMoreDetails(final byte[] mybyte) {
        String s = "";
        // Bytes are written as two uppercase hex digits separated by spaces, and after every 16
        // bytes a newline plus six spaces starts a new row. Null or empty input gives "". For
        // example, {0x0A, (byte)0xFF} gives "0A FF", and a 17th byte would start the second line.
        if(mybyte != null && mybyte.length > 0) {
            int i = 0;
            while ( i < mybyte.length ) {
                int b = mybyte[i];
                if ( (i % 16) == 0 ) {
                    // The i > 0 test keeps the first row from beginning with a line break. The i <
                    // length test is always true inside the loop.
                    if (i > 0 && i < mybyte.length) {
                        s += "\n";
                        s += "      ";
                    }
                } else {
                    s += " ";
                }
                // Masking with 0xff turns the signed byte into 0 to 255; for example, -1 becomes
                // 255 and prints "FF". Values under 16 get a leading zero so that every byte
                // prints as two digits.
                int bb = b & 0xff;
                if (bb < 16) {
                    s += "0";
                }
                s += Integer.toHexString(bb).toUpperCase();
                i += 1;
            }
        }
        return s;
    } 

    /**
     * Show details for the label specified certificate database entry.
     *
     * @param info for extracting all needed data for this instance
     */
    public static void details(CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {

        info.init();
        
        // database data
        String databaseName                     = info.cliDb.getName();
        String databasePassword                 = info.cliDb.getPassword();
        int  databaseType                       = info.cliDb.getDbType();
        long expire                             = info.cliDb.getExpire();
    
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.details.KeyDbFileName: " + databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.details.keyDbPassword: " + "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.details.keyDbType:  " + databaseType);
        ikeycmd.debugMsg("\n");
               
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(databaseType, databaseName, databasePassword, expire);
        
        String label = info.getLabel();
        importManager.open();

        //get real label to be used from list
        if (importManager.getType() == 2) {
            // The label is resolved the same way as in moreDetails: personal list first, then CA
            // list, and an unmatched label is replaced by the empty or null result.
            String tempLabel = CLIKeyStoreManager.getMSKeyLabel(importManager.getMyCertLabelList(), label);
            if(tempLabel == null || tempLabel.equals("")){
                tempLabel = CLIKeyStoreManager.getMSKeyLabel(importManager.getCaCertLabelList(), label);
            }
            label = tempLabel;
        }
        KeyItem selectedKey = importManager.getKeyItemByLabel(label);
        if(selectedKey == null || ! selectedKey.hasCertificate()) {
            ikeycmd.displayHelp(null, 189);
        } else {
            System.out.println("\n\n");
            //Print key name
            if(selectedKey.getKeyLabel().compareTo(label)==0) {
             // The label and the key size print only when the stored label matches the resolved
             // one exactly. The key size comes from the key item, not from the certificate.
             System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_LABEL") + " " + CLIKeyStoreManager.getMSTrimString(selectedKey.getKeyLabel(), importManager.getType(), 3));
             System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_KEYSIZE") + " " + selectedKey.getKeySize());
            }
            //Certificate information
            Vector<?> certVect = selectedKey.getCertificateChain();
            if(certVect != null && certVect.size() > 0) {    
                CertificateItem certItem = (CertificateItem) certVect.elementAt(0);
                //Version number
                System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_VERSION") + " X509 " + "V" + certItem.getVersion());
                //Serial number
                X509CertImpl x509impl = null;
                try{
                    // details takes most output from CertificateItem and parses X509CertImpl only
                    // for the serial number. If that parse fails, the serial line is omitted and
                    // the rest still prints.
                    x509impl = new X509CertImpl(certItem.getEncoded());
                    byte[] sNumber = x509impl.getSerialNumber().toByteArray();
                
                    String sNum = null;
                    if(sNumber != null && sNumber.length > 0){
                        sNum = getHexDumpForMoreDetails(sNumber);
                        System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_SERIAL") + " " + sNum);
                    }
                }catch(Exception ex){
                }
                //Issuer 
                DNItem dnItem = certItem.getIssuer();
                // Issuer and subject are rendered with toStringWithoutTag, and each line is
                // skipped when its DNItem is null.
                if(dnItem != null) {
                    System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_ISSUER") + " " + dnItem.toStringWithoutTag());
                }
                dnItem = certItem.getSubject();
                if(dnItem != null) {
                    System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_SUBJECT") + " " + dnItem.toStringWithoutTag());
                }
                Date notBefore = certItem.getValidNotBefore();
                // The dates use FULL date and time style in KMSystem's locale, as in moreDetails,
                // and share a single output line.
                String notBeforeTemp = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, KMSystem.getLocale()).format(notBefore);
                Date notAfter = certItem.getValidNotAfter();
                String notAfterTemp = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, KMSystem.getLocale()).format(notAfter);
                if(notBefore != null && notAfter != null){
                    System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_VALID") + " "+
                                    notBeforeTemp + " " + KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_TO") + " " + notAfterTemp);
                }
                 
                String fingerPrint = certItem.getFingerPrint();
                if(fingerPrint != null){
                    System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_FINGER") + " "+
                                    fingerPrint);
                }
                
                String sigOID = certItem.getSigAlgorithmIdOID();
                if(sigOID != null){
                    System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_SIG") + " "+
                                    sigOID);
                }
                
                // isTrusted on the key item selects the enabled or disabled message, which prints
                // for any entry that reaches this point, personal ones included.
                if(selectedKey.isTrusted()) {
                    System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_ENABLED"));
                } else {
                    System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_CERT_DETAILS_DISABLED"));
                }
                System.out.println("\n");
            } 
        }

        // close the keyDb now
        importManager.close();
        ikeycmd.debugMsg("returned from show details cert ok\n");
    }

    /**
     * Delete the label specified certificate from the key database.
     *        
     * @param info for extracting all needed data for this instance
     */
    public static void delete(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {

       info.init();
        
        // database data
        String databaseName                         = info.cliDb.getName();
        String databasePassword                     = info.cliDb.getPassword();
        int                dbType                   = info.cliDb.getDbType();
        long expire                                 = info.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.delete.KeyDbFileName: " +
                       databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.delete.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.delete.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");
        
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);

        String label = info.getLabel();
        importManager.open();

        //get real label to be used from list
        if (importManager.getType() == 2) {
            // Only this type 2 path can turn the label into null or empty, by failing both
            // lookups. For other types the label comes straight from the request.
            String tempLabel = CLIKeyStoreManager.getMSKeyLabel(importManager.getMyCertLabelList(), label);
            if(tempLabel == null || tempLabel.equals("")){
                tempLabel = CLIKeyStoreManager.getMSKeyLabel(importManager.getCaCertLabelList(), label);
            }
            label = tempLabel;
        }
        // A null or empty label throws GSKKM_ERR_KEYDB_NULL before deleteKeyByLabel is called, so
        // nothing is deleted in that case.
        if(label == null || label.equals("")) {
            throw new KeyStoreManagerException(KMSystem.getNLSErrString("GSKKM_ERR_KEYDB_NULL"));
        } else {
        ikeycmd.debugMsg("Deleteing Label: " + label + "\n");
        importManager.deleteKeyByLabel(label);
    
        // close the keyDb now
        importManager.close();
        }    
    }

    /**
     * Change the trust status of the label specified certificate. Personal
     * certificates are left unchanged and a message is shown instead.
     *        
     * @param info for extracting all needed data for this instance
     */
    public static void modify(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {

        info.init();
        
        // database data
        String databaseName                         = info.cliDb.getName();
        String databasePassword                     = info.cliDb.getPassword();
        int                dbType                   = info.cliDb.getDbType();
        long expire                                 = info.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.modify.KeyDbFileName: " +
                       databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.modify.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.modify.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");
        
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);

        boolean enable = info.getTrust();
        String label = info.getLabel();
        importManager.open();

          ikeycmd.debugMsg("Calling setKeyTrust(" + label + ", " + enable +
                          ")\n");
          
          // Labels present in the personal list are refused with GSKKM_CLI_TRUST_STATUS_NOT_APPLY
          // and left unchanged. A label outside that list, or a null personal list, goes on to
          // setKeyTrust.
          Vector<?> myCertLabelList = importManager.getMyCertLabelList();
          if(myCertLabelList != null && myCertLabelList.contains(label)) {
              System.out.println(KMSystem.getNLSErrString("GSKKM_CLI_TRUST_STATUS_NOT_APPLY"));
          } else {
              // keyDbChanged is raised before setKeyTrust runs, and only on this branch.
              importManager.keyDbChanged = true;
              importManager.setKeyTrust(label, enable);
          }
             
        importManager.close();
        ikeycmd.debugMsg("returned from modify cert ok\n");
    }

    /**
     * Import certificates and keys from a source key database into the target
     * key database. For a PKCS12 source without a label all of its entries are
     * imported.
     *        
     * @param info for extracting all needed data for this instance
     */
    public static void importCert(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {

        info.init();
                
        // Here cliDb describes the source database. The target's name, password and type come from
        // the request's target getters.
        String inputDbName                    = info.cliDb.getName();
        String inputDbPassword                = info.cliDb.getPassword();
        int inputDbType                         = info.cliDb.getDbType();
        long expire                                 = info.cliDb.getExpire();
        boolean pfxAll                              = info.cliDb.getPfx(); 
        // newLabel, when set, renames the single entry being imported. It has no effect on the
        // all-entries path taken for a type 8 source without a label.
        String newLabel                             = info.cliDb.getNewLabel();
 
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.databaseName: " +
                       inputDbName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.databasePassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.dbType:  " +
                        inputDbType);

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.pfx:  " +
                pfxAll);

        ikeycmd.debugMsg("\n");
        
        String outputDbName = info.getTargetDb();
        String targetDatabasePassword = info.getTargetPassword();
        int targetDbType = info.getTargetDbType();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.KeyDbFileName: " +
                        outputDbName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.keyDbType:  " +
                        targetDbType);
        ikeycmd.debugMsg("\n");
        
        String label = info.getLabel();
        info.getEncryption();
        info.getFormat();
        
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.label:  " +
                        label);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.importCert.newLabel:  " +
                    newLabel);
        ikeycmd.debugMsg("\n");
         
        //create a manager for the source keystore and for the target keystore
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(inputDbType, inputDbName, inputDbPassword, expire);    
        // The target manager is built with expire 0, while the source gets the request's expiry
        // value.
        KeyStoreManager outputManager = CLIKeyStoreManager.makeKeyDatabase(targetDbType, outputDbName, targetDatabasePassword, 0);         
           
        //open key dbs first
        importManager.open();
        outputManager.open();    

        // labelsNameList holds the source labels to copy. The same array is passed later as both
        // source and target names, so imported entries keep these labels.
        String  labelsNameList[]     =   new String[1];

        // For a type 8 source with no label, every source label is imported. When the pfx flag is
        // set, doPfx runs first, before the label list is read.
        if(inputDbType == 8) {
               if(label == null) {
                
                   if (info.cliDb.getPfx()){
                       importManager.doPfx();
                    }    
                    
                    //take every label of the source database
                    labelsNameList = new String[importManager.getKeyLabelList().size()];
                    // The array is sized from one getKeyLabelList call and filled from a second
                    // call in enumeration order, so both calls are expected to return the same
                    // list.
                    int labelIndex = 0;
                    for(Enumeration<String> entries = importManager.getKeyLabelList().elements(); entries.hasMoreElements();) {
                        labelsNameList[labelIndex] = entries.nextElement();
                        labelIndex++;
                    }
               } else {
                    if(newLabel != null) {

                      // relabel renames the entry inside the source manager first, so the import
                      // below refers to it by newLabel.
                      importManager.relabel(label, newLabel);

                      labelsNameList    = new String[1];
                      labelsNameList[0] = newLabel;
                      
                    } else {
                        labelsNameList[0] = label;
                    }
               }
            } else {
               // Sources other than type 8 always import a single label, renamed first when
               // newLabel is given.
               if(newLabel != null) {

                  importManager.relabel(label, newLabel);    
                  labelsNameList    = new String[1];
                  labelsNameList[0] = newLabel;
               } else {
                  labelsNameList[0] = label;
               }
            }
     
        // Each label to import is checked against the target's personal, request and CA lists, and
        // a clash shows code 191. All checks finish before the single import call.
        for (int x=0; x<labelsNameList.length; x++) {

            if(outputManager.getMyCertLabelList() != null && outputManager.getMyCertLabelList().size() > 0) {
                if(outputManager.getMyCertLabelList().contains(labelsNameList[x])) {
                    ikeycmd.displayHelp(null, 191);
                }
            }
            
            if(outputManager.getReqKeyLabelList() != null && outputManager.getReqKeyLabelList().size() > 0) {
                if(outputManager.getReqKeyLabelList().contains(labelsNameList[x])) {
                    //Label exist
                    ikeycmd.displayHelp(null, 191);
                }
            }
            
            if(outputManager.getCaCertLabelList() != null && outputManager.getCaCertLabelList().size() > 0) {
                if(outputManager.getCaCertLabelList().contains(labelsNameList[x])) {
                    //Label exist
                    ikeycmd.displayHelp(null, 191);
                }
            }            
        }
            
        // Passing the same array twice maps each source label onto the identical target label.
        outputManager.importKeyFromKeyStore(importManager, labelsNameList, labelsNameList);

        outputManager.close();
        
        // The source manager is closed only when no newLabel was given and either the pfx flag is
        // off or a label was named. For example: pfx on with no label stays open; label "a" with
        // newLabel "b" stays open; pfx off with label "a" and no newLabel is closed.
        if(((!info.cliDb.getPfx()) || (label != null)) && newLabel == null) {
            importManager.close();
        }
    }

    /**
     * Export the label specified entry into the target key database. A
     * missing PKCS12 target is created first.
     *        
     * @param info for extracting all needed data for this instance
     */
    public static void export(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {

        info.init();
        
        // cliDb describes the source database. The target comes from the request's target getters.
        String importDbName                       = info.cliDb.getName();
        String importDbPassword                   = info.cliDb.getPassword();
        int inputDbType                         = info.cliDb.getDbType();
        long expire                                 = info.cliDb.getExpire();
        
        String outputDbName = info.getTargetDb();
        String targetDatabasePassword = info.getTargetPassword();
        int outputDbType = info.getTargetDbType();

        String labelKeyName = info.getLabel();
        info.getEncryption();
        info.getFormat();
        info.getDefault();
        // label is a one-element array because exportKeyToKeyStore takes label arrays. For a type
        // 2 source its only element is replaced below with the resolved label.
        String[] label = {labelKeyName};

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.exportCert.KeyDbFileName: " +
                importDbName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.exportCert.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.exportCert.keyDbType:  " +
                        inputDbType);
        ikeycmd.debugMsg("\n");

        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(inputDbType, importDbName, importDbPassword, expire);

        importManager.open();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.exportCert.targetFileName: " + outputDbName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.exportCert.targetPassword: " + "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.exportCert.targetDbType:  " + outputDbType);
        ikeycmd.debugMsg("\n");

        // As in importCert, the target manager is built with expire 0.
        KeyStoreManager createManager = CLIKeyStoreManager.makeKeyDatabase(outputDbType, outputDbName, targetDatabasePassword, 0);
        // A target of any type other than 8 is opened directly and checked for a label clash
        // against its personal, request and CA lists with code 191.
        if(outputDbType != 8) {
            createManager.open(); 
            
            if(createManager.getMyCertLabelList() != null && createManager.getMyCertLabelList().size() > 0) {
                if(createManager.getMyCertLabelList().contains(labelKeyName)) {
                    ikeycmd.displayHelp(null, 191);
                }
            }
            if(createManager.getReqKeyLabelList() != null && createManager.getReqKeyLabelList().size() > 0) {
                if(createManager.getReqKeyLabelList().contains(labelKeyName)) {
                    //Label exist
                    ikeycmd.displayHelp(null, 191);
                }
            }
            if(createManager.getCaCertLabelList() != null && createManager.getCaCertLabelList().size() > 0) {
                if(createManager.getCaCertLabelList().contains(labelKeyName)) {
                    //Label exist
                    ikeycmd.displayHelp(null, 191);
                }
            }
        } else {
            // A type 8 target file that does not exist is created with
            // createKeyStoreWithoutIkeymanCaCerts instead of being opened; an existing file is
            // opened. No label clash check is made for type 8 targets.
            if(! (new File(outputDbName).exists())) {
                createManager.createKeyStoreWithoutIkeymanCaCerts();
            } else {    
            createManager.open();
            }
            
        }
        // For a type 2 source the label is resolved from the personal list, then the CA list. An
        // unmatched label leaves null or empty in label[0].
        if(importManager.getType() == 2) {
            String tempLabel =  CLIKeyStoreManager.getMSKeyLabel(importManager.getMyCertLabelList(), labelKeyName);
            if(tempLabel == null || tempLabel.equals("")) {
                tempLabel =  CLIKeyStoreManager.getMSKeyLabel(importManager.getCaCertLabelList(), labelKeyName);
            }
           label[0] =  tempLabel;
        }
        
        importManager.exportKeyToKeyStore(createManager, label, null);

        // The target is closed before the source, and both closes are reached only when the export
        // returns normally.
        createManager.close();
        importManager.close();

    }

    /**
     * Extract the label specified certificate into a file.
     *        
     * @param info for extracting all needed data for this instance
     */
    public static void extract(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {
        
        info.init();
        
        String databaseName                         = info.cliDb.getName();
        String databasePassword                     = info.cliDb.getPassword();
        int                dbType                   = info.cliDb.getDbType();
        long expire                                 = info.cliDb.getExpire();
        
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.extract.KeyDbFileName: " +
                       databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.extract.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.extract.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);
        
        String label = info.getLabel();
        // The output file comes from getExtractTarget, not from getFileName, which receive and add
        // use for their input file.
        String filename = info.getExtractTarget();
        boolean format = info.getFormat();
        importManager.open();

        //get real label to be used from list
        if (importManager.getType() == 2) {
            // Unlike delete, details and export, a type 2 label that matches neither list throws
            // GSKKM_ERR_KEY_GET_BY_LABEL here instead of continuing with an empty label.
            String tempLabel = CLIKeyStoreManager.getMSKeyLabel(importManager.getMyCertLabelList(), label);
            if(tempLabel == null || tempLabel.equals("")){
                tempLabel = CLIKeyStoreManager.getMSKeyLabel(importManager.getCaCertLabelList(), label);
                 if(tempLabel == null || tempLabel.equals(""))    {
                  //Throwing label does not exists exception
                  throw new KeyStoreManagerException(KMSystem.getNLSErrString("GSKKM_ERR_KEY_GET_BY_LABEL"));
                } else {
                   label = tempLabel;
                }
            } else {
                label = tempLabel;
            }
            
        }      
            
        ikeycmd.debugMsg("Calling extractCertificate(" + label + ", " + filename +
                             ", " + format + ")\n");
        
        // extractCertificate writes the certificate stored under the label to the target file,
        // with format as the base 64 flag.
        importManager.extractCertificate(label, filename, format);
        
        importManager.close();
        ikeycmd.debugMsg("returned from modify cert ok\n");
    }

    /**
     * Sign a certificate with the label specified certificate of a CMS key
     * database. Other key database types are rejected with an exception.
     *
     * @param info for extracting all needed data for this instance
     */
    public static void sign(final CLICertificateInfo info) throws KeyDatabaseException, KeyDatabaseOperatorNullException {

        info.init();

        String databaseNameForSign                         = info.cliDb.getName();
        String databasePasswordForSign                     = info.cliDb.getPassword();
        int                databaseType                    = info.cliDb.getDbType();
        long expire                                        = info.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.sign.KeyDbFileName: " +
                       databaseNameForSign);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.sign.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.sign.keyDbType:  " +
                        databaseType);
        ikeycmd.debugMsg("\n");

        //first test for cms database type
        ikeycmd.debugMsg("Verifying that we have a CMS database\n");
        // The type check runs before any database object is created, so a wrong type fails without
        // opening anything.
        if(databaseType != 1) {
            throw new KeyDatabaseException(KMSystem.getNLSErrString("GSKKM_CLI_ERR_SIGN_DB_TYPE"));
        }
        
        // sign does not use makeKeyDatabase. It works on a CMSKeyDatabase, which is opened and
        // closed through its key database operator.
        CMSKeyDatabase keyDb = new CMSKeyDatabase(databaseNameForSign, databasePasswordForSign, expire);
        String label = info.getLabel();
        int version = info.getVersion();
        
        keyDb.getKeyDatabaseOperator().open();
        KeyItem key = keyDb.getKeyItemByLabel(label);
        
        // The signing entry must exist and hold a certificate; otherwise
        // GSKKM_ERR_KEY_GET_BY_LABEL is thrown.
        if(key == null || ! key.hasCertificate()) {
            throw new KeyDatabaseException(KMSystem.getNLSErrString("GSKKM_ERR_KEY_GET_BY_LABEL"));
        } else {                
            Vector<?> certVect = key.getCertificateChain();
            // When the chain is empty, nothing is issued and the method returns without the close
            // below.
            if(certVect != null && certVect.size() > 0) {    
                CertificateItem certItem = (CertificateItem) certVect.elementAt(0);
                String serialNumber = info.getSerialNumber();
                // A missing serial number is replaced by the empty string before it reaches
                // issueCertificate.
                if(serialNumber == null)
                    serialNumber = "";

                // The request's long expiry is narrowed to int for issueCertificate. Values beyond
                // the int range wrap, as in create.
                int expiredays =  (int)info.getExpire();
                String target = null;
                // target is "cert.arm" unless getTargetIsSetByUser is true. Only in that case is
                // getTargetDb used.
                if(info.getTargetIsSetByUser()) {
                   target = info.getTargetDb();
                } else {
                   target = "cert.arm";
                }
                String certFileName = info.getFileName();
                boolean base64 = info.getFormat();
             
                ikeycmd.debugMsg("Calling issueCertificate with params: ");
                ikeycmd.debugMsg("label: " + label + " \nversion: " + version + " \nserialNumber: " + serialNumber +
                                " \nexpire: " + expiredays + " \ntarget: " + target + " \ncertFileName: " + certFileName + " \nis base 64 armored: " + base64 + "\n");
                // The signer is identified by label, and signatureAlg supplies the system default
                // algorithm, the same one create uses.
                keyDb.issueCertificate(label, version, serialNumber, expiredays, signatureAlg(), certFileName, target, base64);     
                
                //close the keyDb now
                keyDb.getKeyDatabaseOperator().close();
            }
        }
    }

    /**
     * Set the label specified certificate as the default certificate of the
     * database.
     * 
     * @param info for extracting all needed data for this instance
     */
    public static void setDefault(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {

        info.init();
        
        // database data
        String databaseName                                         = info.cliDb.getName();
        String databasePassword                                     = info.cliDb.getPassword();
        int                dbType                                   = info.cliDb.getDbType();
        long expire                                                 = info.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.setDefault.KeyDbFileName: " +
                       databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.setDefault.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.setDefault.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");
                
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);

        String label = info.getLabel();
        importManager.open();

          ikeycmd.debugMsg("Calling setDefaultKey(" + label + ")\n");
          // setDefaultKey receives the label exactly as typed. Unlike details or extract, no type
          // 2 label resolution is done here.
          importManager.setDefaultKey(label);
        
        importManager.close();
        ikeycmd.debugMsg("returned from setDefault ok\n");
    }
    
    /**
     * this option is used to Prints detail information of the default
     * certificate of the current keystore.
     * 
     * @param info for extracting all needed data for this instance
     */
    public static void getDefault(final CLICertificateInfo info) throws KeyStoreManagerException, KMException, Exception {
        
        info.init();
        
        // database data
        String databaseName                                         = info.cliDb.getName();
        String databasePassword                                     = info.cliDb.getPassword();
        int                dbType                                   = info.cliDb.getDbType();
        long expire                                                 = info.cliDb.getExpire();

        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.getDefault.KeyDbFileName: " +
                       databaseName);
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.getDefault.keyDbPassword: " +
                        "********");
        ikeycmd.debugMsg("CLIKeyStoreCertificateManager.getDefault.keyDbType:  " +
                        dbType);
        ikeycmd.debugMsg("\n");
                
        KeyStoreManager importManager = CLIKeyStoreManager.makeKeyDatabase(dbType, databaseName, databasePassword, expire);

        importManager.open();

          // The default entry's stored label is written back into the request so details can look
          // it up. details calls init again and opens its own manager on the same database while
          // this one is still open; this manager is closed only after details returns.
          String label = importManager.getDefaultKeyItem().getKeyLabel();
          ikeycmd.debugMsg("Calling setLabel(" + label + ")\n");
          info.setLabel(label);
          details(info);
          //prints detail information of the default certificate
        
        importManager.close();
        ikeycmd.debugMsg("returned from getDefault ok\n");
    }

    /**
     * Returns the default signature algorithm of the system.
     */
    public static int signatureAlg() {
        // KMSystem's default is read on every call, so create and sign each use the value current
        // when they run.
        int temp = KMSystem.getDefaultSignatureAlg();
        ikeycmd.debugMsg("254 CLI message returned check for slected algorithm= " + temp);
        return temp;
    }  
}
