/*
 * Holds a state name and the time it happened, both as Strings. Build it through the two-argument
 * constructor, or build it empty and fill it with the setters.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class TransState {
        /**
         * StateName : 调度下达
         * HappenTime : 2018-04-26 21:02:34
         */

        private String StateName;
        /**
         * Kept as text in the sample's format and never parsed here.
         */
        private String HappenTime;

        public TransState(String StateName, String HappenTime) {
            this.StateName = StateName;
            this.HappenTime = HappenTime;
        }

        public TransState() {

        }


        public String getStateName() {
            return StateName;
        }

        public void setStateName(String StateName) {
            this.StateName = StateName;
        }

        public String getHappenTime() {
            return HappenTime;
        }

        public void setHappenTime(String HappenTime) {
            this.HappenTime = HappenTime;
        }
}
