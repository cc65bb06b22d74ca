/*
 * Turns the words after "-cert -action" into one map of options, which the getters then read on
 * demand, converting and checking the value on every call. Database and DistinguishedName are
 * inner views over that same map, not copies, so a later setLabel is seen through all of them.
 * Calling init before the action runs every converting getter once, so a bad value fails up front
 * rather than partway through the action. Missing values come from CLIDefaults, and the database
 * type words and codes come from CLIConstants.
 */
package com.ibm.gsk.ikeyman.cli;

import com.ibm.gsk.ikeyman.ikeycmd;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * CLICertificateInfo.java
 *
 * Description:
 *
 * The options of one certificate action as given on the command line: the
 * key database options (cliDb), the parts of -dn (dn) and the certificate
 * options.
 */
public class CLICertificateInfo implements CLIConstants {

    /** The -ca option: a CA certificate, not a CA, or not given. */
    public enum BasicConstraintState { TRUE, FALSE, NOT_SET }

    /** The options by name without the leading "-"; a bare word is kept under "list". */
    private final Map<String, String> options = new HashMap<String, String>();

    /**
     * Each call reads the options map at that moment, so these views never hold values of their
     * own.
     */
    public final Database cliDb = new Database();
    public final DistinguishedName dn = new DistinguishedName();

    /**
     * Reads the options that follow -cert -action.
     */
    public CLICertificateInfo(String[] args) {
        // A word without "-" is stored under "list", and the last such word wins. For example,
        // {"-label","web","personal","-pfx"} gives label=web, list=personal and pfx=true.
        for (int i = 0; i < args.length; i++) {
            if(!args[i].startsWith("-")) {
                options.put("list", args[i]);
            } else if(args[i].equalsIgnoreCase("-pfx")) {
                options.put("pfx", "true");
            } else if(i + 1 < args.length) {
                // The key loses its "-" and is lower-cased. The next word is taken as the value
                // even if it starts with "-". A repeated option keeps its last value.
                options.put(args[i].substring(1).toLowerCase(), args[++i]);
            } else {
                throw new IllegalArgumentException(ikeycmd.getNLSResString("CLI_ERR_NO_VALUE") + " " + args[i]);
            }
        }
    }

    /**
     * Checks the values of the options. It may be called more than once and
     * changes nothing.
     */
    public void init() {
        // Each getter throws IllegalArgumentException on a bad value. The results are thrown away,
        // so this call only checks the values and brings any failure forward.
        cliDb.getDbType();
        getTargetDbType();
        getKeySize();
        getVersion();
        getExpire();
        getDefault();
        getFormat();
        getTrust();
        getBasicConstraintState();
        cliDb.getExpiryTime();
        // Only type code 2, the "ms" word, may run without -db. Every other type needs a database
        // file name.
        if(cliDb.getName() == null && cliDb.getDbType() != 2) {
            throw new IllegalArgumentException(ikeycmd.getNLSResString("CLI_ERR_NO_DB"));
        }
    }

    private String get(String name, String defaultValue) {
        return options.getOrDefault(name, defaultValue);
    }

    /** The position of the option's value among the words, ignoring case. */
    private int choice(String name, String defaultValue, String... words) {
        // The match ignores case and returns the index into words. For example, "-format BINARY"
        // gives 1, so getFormat returns false. A value that is in no list throws, and the message
        // lists the allowed words joined by "|".
        String value = get(name, defaultValue);
        for (int i = 0; i < words.length; i++) {
            if(words[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        throw new IllegalArgumentException(ikeycmd.getNLSResString("CLI_ERR_BAD_VALUE") + " -" + name + " " + value
                + " (" + String.join("|", words) + ")");
    }

    private long number(String name, String defaultValue) {
        String value = get(name, defaultValue);
        try {
            // A value that is not a long, such as "-size 2k", becomes an IllegalArgumentException
            // naming the option, not a NumberFormatException.
            return Long.parseLong(value);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException(ikeycmd.getNLSResString("CLI_ERR_BAD_VALUE") + " -" + name + " " + value);
        }
    }

    public String getLabel() {
        return get("label", null);
    }

    public void setLabel(String label) {
        options.put("label", label);
    }

    public String getFileName() {
        return get("file", null);
    }

    public String getTargetDb() {
        return get("target", null);
    }

    public String getExtractTarget() {
        return get("target", null);
    }

    /**
     * getTargetDb and getExtractTarget both read the same "target" option. This method tells
     * whether that option was typed or is simply absent.
     */
    public boolean getTargetIsSetByUser() {
        return options.containsKey("target");
    }

    public String getTargetPassword() {
        return get("target_pw", null);
    }

    public int getTargetDbType() {
        // The index of the word picks the code. For example, "pkcs12" is index 2, which gives code
        // 8.
        return DB_TYPE_CODES[choice("target_type", CLIDefaults.DB_TYPE, DB_TYPE_WORDS)];
    }

    public String getEncryption() {
        return get("encryption", null);
    }

    public String getSerialNumber() {
        return get("serial_num", null);
    }

    public int getKeySize() {
        return (int) number("size", CLIDefaults.KEY_SIZE);
    }

    public int getVersion() {
        // Only "1" and "3" are accepted. Any other version, such as "2", throws from choice.
        return choice("x509version", CLIDefaults.X509_VERSION, "1", "3") == 0 ? 1 : 3;
    }

    /** The validity of a new certificate in days. */
    public long getExpire() {
        return number("expire", CLIDefaults.EXPIRE_DAYS);
    }

    public boolean getDefault() {
        return choice("default_cert", CLIDefaults.DEFAULT_CERT, "no", "yes") == 1;
    }

    /** True for ascii (base64), false for binary. */
    public boolean getFormat() {
        return choice("format", CLIDefaults.FORMAT, "ascii", "binary") == 0;
    }

    public boolean getTrust() {
        return choice("trust", CLIDefaults.TRUST, "enable", "disable") == 0;
    }

    public BasicConstraintState getBasicConstraintState() {
        // The words are in the same order as the enum constants, so "true" maps to TRUE and
        // "false" maps to FALSE. The null default is never used, because choice runs only when -ca
        // is present.
        return options.containsKey("ca") ? BasicConstraintState.values()[choice("ca", null, "true", "false")]
                : BasicConstraintState.NOT_SET;
    }

    public String getSanDnsName() {
        return get("san_dnsname", null);
    }

    public String getSanEmailAddr() {
        return get("san_emailaddr", null);
    }

    public String getSanIpAddr() {
        return get("san_ipaddr", null);
    }

    /** The word after -list: all, personal, CA or site. */
    public String getList() {
        return get("list", CLIDefaults.LIST);
    }

    /**
     * The key database options.
     */
    public class Database {

        public String getName() {
            return get("db", null);
        }

        public String getPassword() {
            return get("pw", null);
        }

        public int getDbType() {
            // With no -type, the default "cms" gives index 0, which is code 1.
            return DB_TYPE_CODES[choice("type", CLIDefaults.DB_TYPE, DB_TYPE_WORDS)];
        }

        /** The expiry of the database password in days; no certificate action sets it. */
        public long getExpire() {
            return 0;
        }

        public boolean getExpiryShow() {
            return options.containsKey("expiry");
        }

        public int getExpiryTime() {
            // With no -expiry, the value is 0. init calls this so that a value that is not a
            // number fails early.
            return (int) number("expiry", "0");
        }

        /** Today plus the days of -expiry. */
        public Calendar getCalculatedExpiry() {
            Calendar expiry = Calendar.getInstance();
            // For example, "-expiry 30" gives the current time plus 30 days. With no -expiry, the
            // result is the current time.
            expiry.add(Calendar.DAY_OF_MONTH, getExpiryTime());
            return expiry;
        }

        public String getNewLabel() {
            return get("new_label", null);
        }

        public boolean getPfx() {
            return options.containsKey("pfx");
        }
    }

    /**
     * The attributes of -dn "CN=..,OU=..,O=..,L=..,ST=..,PC=..,C=..,EMAIL=..".
     */
    public class DistinguishedName {

        /** The parts "TAG=value" of -dn. */
        private String[] parts() {
            // With no -dn, the result is the single part "", which has no "=", so every attribute
            // comes back null. A value cannot hold a comma, because the split cuts it into two
            // parts.
            return get("dn", "").split(",");
        }

        /** The value of the tag, or null. */
        private String attribute(String tag) {
            for (String part : parts()) {
                // The limit of 2 keeps any further "=" inside the value. The tag is trimmed and
                // matched without case, so "cn = srv" gives "srv". If a tag appears more than
                // once, the first one wins.
                String[] pair = part.split("=", 2);
                if(pair.length == 2 && pair[0].trim().equalsIgnoreCase(tag)) {
                    return pair[1].trim();
                }
            }
            return null;
        }

        public String getCommonName() {
            return attribute("CN");
        }

        public String getOrgUnit() {
            return attribute("OU");
        }

        public String getOrg() {
            return attribute("O");
        }

        public String getLocality() {
            return attribute("L");
        }

        public String getState() {
            return attribute("ST");
        }

        public String getZipCode() {
            return attribute("PC");
        }

        public String getCountry() {
            return attribute("C");
        }

        public String getEmail() {
            return attribute("EMAIL");
        }

        /** The attributes other than the named ones, as "TAG=value" joined by ",". */
        public String getOptions() {
            String others = null;
            for (String part : parts()) {
                String tag = part.split("=", 2)[0].trim().toUpperCase();
                // Parts without "=" are skipped. For example, "CN=a, DC=x,SERIALNUMBER=5" gives
                // "DC=x,SERIALNUMBER=5". The result is null when there are no other tags.
                if(part.contains("=") && !Arrays.asList("CN", "OU", "O", "L", "ST", "PC", "C", "EMAIL").contains(tag)) {
                    others = (others == null ? "" : others + ",") + part.trim();
                }
            }
            return others;
        }
    }
}
