/*
 * Holds one record of eight values: the numeric DId plus seven Strings (status word, car name,
 * consigner and receiver area names, shipper name, driver name and driver phone). Each field is
 * private and has one getter and one setter. An instance can be built all at once through the
 * eight-argument constructor, or built empty and filled one field at a time through the setters.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class RunningDisp {
        /**
         * DId : 19040835877360
         */

        private long DId;

        private String StatusWord;
        private String CarName;
        private String ConsignerAreaName;
        private String RecieverAreaName;
        private String ShipperName;
        private String DriverName;
        private String DriverPhone;

        /**
         * Arguments follow field order, and seven of them are adjacent Strings. Passing
         * ShipperName and DriverName in swapped order still compiles but stores each value in the
         * other's field.
         */
        public RunningDisp(long DId, String StatusWord, String CarName, String ConsignerAreaName, String RecieverAreaName, String ShipperName, String DriverName, String DriverPhone) {
            this.DId = DId;
            this.StatusWord = StatusWord;
            this.CarName = CarName;
            this.ConsignerAreaName = ConsignerAreaName;
            this.RecieverAreaName = RecieverAreaName;
            this.ShipperName = ShipperName;
            this.DriverName = DriverName;
            this.DriverPhone = DriverPhone;
        }

        /**
         * Leaves DId at 0 and every String at null until the setters run, so no getter can be
         * assumed to return non-null.
         */
        public RunningDisp() {

        }


        /**
         * DId is a long because values like the sample above exceed the int range, so narrowing it
         * to int would overflow.
         */
        public long getDId() {
            return DId;
        }

        public void setDId(long DId) {
            this.DId = DId;
        }

        public String getStatusWord() {
            return StatusWord;
        }

        public void setStatusWord(String StatusWord) {
            this.StatusWord = StatusWord;
        }

        public String getCarName() {
            return CarName;
        }

        public void setCarName(String CarName) {
            this.CarName = CarName;
        }

        public String getConsignerAreaName() {
            return ConsignerAreaName;
        }

        public void setConsignerAreaName(String ConsignerAreaName) {
            this.ConsignerAreaName = ConsignerAreaName;
        }

        public String getRecieverAreaName() {
            return RecieverAreaName;
        }

        public void setRecieverAreaName(String RecieverAreaName) {
            this.RecieverAreaName = RecieverAreaName;
        }

        public String getShipperName() {
            return ShipperName;
        }

        public void setShipperName(String ShipperName) {
            this.ShipperName = ShipperName;
        }

        public String getDriverName() {
            return DriverName;
        }

        public void setDriverName(String DriverName) {
            this.DriverName = DriverName;
        }

        public String getDriverPhone() {
            return DriverPhone;
        }

        public void setDriverPhone(String DriverPhone) {
            this.DriverPhone = DriverPhone;
        }
}
