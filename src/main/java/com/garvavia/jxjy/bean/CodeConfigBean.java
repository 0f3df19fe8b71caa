/*
 * Describes the configuration data as a tree of read-only objects. The top level holds plain
 * strings, a profile entry list, four image entries and a version entry, which in turn nests the
 * Android version details. None of the classes has setters, so code that receives an instance can
 * only read it, and any field that was not supplied stays null. Each toString prints its fields
 * and calls the nested objects' toString, so printing the top object shows the whole tree.
 */
package com.garvavia.jxjy.bean;

import java.util.List;

/**
 * The app configuration: CDN keys (encrypted), page addresses, header images, the welcome page and
 * the newest version. Field names are upper case.
 */
public class CodeConfigBean {

    private String TC_MD5;
    private String WS_MD5;
    /**
     * Same element type as JXJYApplication.getProfileInfo, so this list can be stored there
     * directly.
     */
    private List<ProfilListBean> USER;
    private String INDEX_URL;
    private String SC_URL;
    private String ABOUT_URL;
    private String SETACCOUNT_URL;
    private String E_INVOICE;
    private String MY_COURSE;
    private String MY_CERT;
    private String MY_ORDER;
    private String ONLINE_SERVICE;
    private String FAQ;
    private String ANDROID_KEY;
    private String REGISTER;
    /**
     * CLASS_IMG, EXAM_IMG, USER_IMG and WELCOME_PAGE all share PicBean, so each carries both an EX
     * and an SX value, either of which may be null.
     */
    private PicBean CLASS_IMG;
    private PicBean EXAM_IMG;
    private PicBean USER_IMG;
    private PicBean WELCOME_PAGE;
    private VersionBean VERSIONUPDATE;

    public String getTC_MD5() {
        return TC_MD5;
    }

    public String getWS_MD5() {
        return WS_MD5;
    }

    public List<ProfilListBean> getUSER() {
        return USER;
    }

    public String getINDEX_URL() {
        return INDEX_URL;
    }

    public String getSC_URL() {
        return SC_URL;
    }

    public String getABOUT_URL() {
        return ABOUT_URL;
    }

    public String getSETACCOUNT_URL() {
        return SETACCOUNT_URL;
    }

    public String getE_INVOICE() {
        return E_INVOICE;
    }

    public String getMY_COURSE() {
        return MY_COURSE;
    }

    public String getMY_CERT() {
        return MY_CERT;
    }

    public String getMY_ORDER() {
        return MY_ORDER;
    }

    public String getONLINE_SERVICE() {
        return ONLINE_SERVICE;
    }

    public String getFAQ() {
        return FAQ;
    }

    public String getANDROID_KEY() {
        return ANDROID_KEY;
    }

    public String getREGISTER() {
        return REGISTER;
    }

    public PicBean getCLASS_IMG() {
        return CLASS_IMG;
    }

    public PicBean getEXAM_IMG() {
        return EXAM_IMG;
    }

    public PicBean getUSER_IMG() {
        return USER_IMG;
    }

    public PicBean getWELCOME_PAGE() {
        return WELCOME_PAGE;
    }

    public VersionBean getVERSIONUPDATE() {
        return VERSIONUPDATE;
    }

    @Override
    public String toString() {
        // Strings print in single quotes, while lists and nested objects print through their own
        // toString, for example USER=[ProfilListBean{TITLE='a', IMG='b'}].
        return "CodeConfigBean{" +
                "TC_MD5='" + TC_MD5 + '\'' +
                ", WS_MD5='" + WS_MD5 + '\'' +
                ", USER=" + USER +
                ", INDEX_URL='" + INDEX_URL + '\'' +
                ", SC_URL='" + SC_URL + '\'' +
                ", ABOUT_URL='" + ABOUT_URL + '\'' +
                ", SETACCOUNT_URL='" + SETACCOUNT_URL + '\'' +
                ", E_INVOICE='" + E_INVOICE + '\'' +
                ", MY_COURSE='" + MY_COURSE + '\'' +
                ", MY_CERT='" + MY_CERT + '\'' +
                ", MY_ORDER='" + MY_ORDER + '\'' +
                ", ONLINE_SERVICE='" + ONLINE_SERVICE + '\'' +
                ", FAQ='" + FAQ + '\'' +
                ", ANDROID_KEY='" + ANDROID_KEY + '\'' +
                ", REGISTER='" + REGISTER + '\'' +
                ", CLASS_IMG=" + CLASS_IMG +
                ", EXAM_IMG=" + EXAM_IMG +
                ", USER_IMG=" + USER_IMG +
                ", WELCOME_PAGE=" + WELCOME_PAGE +
                ", VERSIONUPDATE=" + VERSIONUPDATE +
                '}';
    }

    /**
     * An image address (EX; SX for the welcome page).
     */
    public static class PicBean {

        /**
         * EX and SX are independent; each getter returns null for whichever value was not
         * provided.
         */
        private String EX;
        private String SX;

        public String getEX() {
            return EX;
        }

        public String getSX() {
            return SX;
        }

        @Override
        public String toString() {
            return "PicBean{" +
                    "EX='" + EX + '\'' +
                    ", SX='" + SX + '\'' +
                    '}';
        }
    }

    /**
     * An entry of the profile list: title and icon address.
     */
    public static class ProfilListBean {

        private String TITLE;
        private String IMG;

        public String getTITLE() {
            return TITLE;
        }

        public String getIMG() {
            return IMG;
        }

        @Override
        public String toString() {
            return "ProfilListBean{" +
                    "TITLE='" + TITLE + '\'' +
                    ", IMG='" + IMG + '\'' +
                    '}';
        }
    }

    /**
     * The newest version of the app.
     */
    public static class VersionBean {

        /**
         * Only an ANDROID entry is read. If it is missing, getANDROID returns null, so callers
         * must check for that before reaching the detail fields.
         */
        private VersionDetialBean ANDROID;

        public VersionDetialBean getANDROID() {
            return ANDROID;
        }

        @Override
        public String toString() {
            return "VersionBean{" +
                    "ANDROID=" + ANDROID +
                    '}';
        }

        /**
         * The newest Android version: VERSION_IN is its version code, IS_IMPOSED "0" means the
         * update is optional, URL is the apk.
         */
        public static class VersionDetialBean {

            /**
             * All four values are strings, including the version code, so comparing it with an
             * installed version needs a numeric parse first; as text, "10" sorts before "9".
             */
            private String VERSION_IN;
            private String DESCRIPTION;
            /**
             * Kept as text, so any check against a value such as "0" has to be a string
             * comparison.
             */
            private String IS_IMPOSED;
            private String URL;

            public String getVERSION_IN() {
                return VERSION_IN;
            }

            public String getDESCRIPTION() {
                return DESCRIPTION;
            }

            public String getIS_IMPOSED() {
                return IS_IMPOSED;
            }

            public String getURL() {
                return URL;
            }

            @Override
            public String toString() {
                return "VersionDetialBean{" +
                        "VERSION_IN='" + VERSION_IN + '\'' +
                        ", DESCRIPTION='" + DESCRIPTION + '\'' +
                        ", IS_IMPOSED='" + IS_IMPOSED + '\'' +
                        ", URL='" + URL + '\'' +
                        '}';
            }
        }
    }
}
