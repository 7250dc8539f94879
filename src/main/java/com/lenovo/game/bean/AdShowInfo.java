/*
 * Holds a list of AdShowBean entries under the alias "data". Each bean carries one ad id, and that
 * id alone decides its equality and hash.
 */
package com.lenovo.game.bean;

import app.http.FieldAlias;

import java.util.List;
import java.util.Objects;

public class AdShowInfo {
    @FieldAlias("data")
    public List<AdShowBean> datas;

    public static class AdShowBean {

        @FieldAlias("adId")
        public String adId;

        public AdShowBean() {
        }

        public AdShowBean(String adId) {
            this.adId = adId;
        }

        /**
         * Requires the exact AdShowBean class and an equal adId, so a subclass instance never
         * matches. Two null ids count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || AdShowBean.class != o.getClass()) {
                return false;
            }

            AdShowBean adShowBeanData = (AdShowBean) o;

            return Objects.equals(adId, adShowBeanData.adId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(adId);
        }
    }
}
