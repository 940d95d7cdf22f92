/*
 * Wraps the parsed member information reply and reports API type 2. Response is a plain bean that
 * holds every member field as a String, with a final getter and setter for each. No field is
 * converted or checked, so dates, flags and codes reach callers as the raw text the parser placed
 * there. Any field the reply lacks stays null unless it is set.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * OAuth会員情報取得のResponseEntity
 * 
 */
public class OAuthMemInfoGetResponseEntity
        extends
        UseApiEntityBase<OAuthMemInfoGetResponseEntity.Response> {

    public static class Response extends ResponseObjectBase {
        /**
         * Name fields come in two pairs, nmSei/nmMei and their Kana versions. The bean keeps them
         * apart and never joins them, so any full name must be joined by the caller.
         */
        private String nmSei;

        private String nmMei;

        private String nmSeiKana;

        private String nmMeiKana;

        private String nickname;

        private String birthday;

        private String sex;

        private String zipPar;

        private String zipBra;

        private String address;

        private String tel;

        private String zipPar2;

        private String zipBra2;

        private String address2;

        private String tel2;

        private String todoufukenCd;

        private String todoufukenCd2;

        /**
         * subEmailPc, subEmailMb and mainEmail are three separate fields; the bean does not pick
         * one of them as preferred.
         */
        private String subEmailPc;

        private String subEmailMb;

        /**
         * taikaiFlg is a String, not a boolean, so a caller compares it against whatever text the
         * server sends. Null, empty and any other value are all left as they arrive.
         */
        private String taikaiFlg;

        private String taikaiDate;

        private String capMlMgzDeliKbn;

        private String capMemberId;

        private String mainEmail;

        /**
         * passwdChgDate, siteRegistDate, siteUpdateTime and taikaiDate keep the server's text
         * format; no date parsing happens in this class.
         */
        private String passwdChgDate;

        private String siteRegistDate;

        private String siteUpdateTime;

        /**
         * Getters and setters are final, so a subclass cannot change how a value is stored or
         * returned. Each setter replaces the field outright and accepts null.
         */
        public final String getCapMemberId() {
            return capMemberId;
        }

        public final void setCapMemberId(String capMemberId) {
            this.capMemberId = capMemberId;
        }

        public final String getMainEmail() {
            return mainEmail;
        }

        public final void setMainEmail(String mainEmail) {
            this.mainEmail = mainEmail;
        }

        public final String getPasswdChgDate() {
            return passwdChgDate;
        }

        public final void setPasswdChgDate(String passwdChgDate) {
            this.passwdChgDate = passwdChgDate;
        }

        public final String getNmSei() {
            return nmSei;
        }

        public final void setNmSei(String nmSei) {
            this.nmSei = nmSei;
        }

        public final String getNmMei() {
            return nmMei;
        }

        public final void setNmMei(String nmMei) {
            this.nmMei = nmMei;
        }

        public final String getNmSeiKana() {
            return nmSeiKana;
        }

        public final void setNmSeiKana(String nmSeiKana) {
            this.nmSeiKana = nmSeiKana;
        }

        public final String getNmMeiKana() {
            return nmMeiKana;
        }

        public final void setNmMeiKana(String nmMeiKana) {
            this.nmMeiKana = nmMeiKana;
        }

        public final String getBirthday() {
            return birthday;
        }

        public final void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public final String getSex() {
            return sex;
        }

        public final void setSex(String sex) {
            this.sex = sex;
        }

        public final String getNickname() {
            return nickname;
        }

        public final void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public final String getSubEmailPc() {
            return subEmailPc;
        }

        public final void setSubEmailPc(String subEmailPc) {
            this.subEmailPc = subEmailPc;
        }

        public final String getSubEmailMb() {
            return subEmailMb;
        }

        public final void setSubEmailMb(String subEmailMb) {
            this.subEmailMb = subEmailMb;
        }

        public final String getZipPar() {
            return zipPar;
        }

        public final void setZipPar(String zipPar) {
            this.zipPar = zipPar;
        }

        public final String getZipBra() {
            return zipBra;
        }

        public final void setZipBra(String zipBra) {
            this.zipBra = zipBra;
        }

        public final String getTodoufukenCd() {
            return todoufukenCd;
        }

        public final void setTodoufukenCd(String todoufukenCd) {
            this.todoufukenCd = todoufukenCd;
        }

        public final String getAddress() {
            return address;
        }

        public final void setAddress(String address) {
            this.address = address;
        }

        public final String getTel() {
            return tel;
        }

        public final void setTel(String tel) {
            this.tel = tel;
        }

        /**
         * Accessors for the second set mirror those of the first set one for one, with no shared
         * storage.
         */
        public final String getZipPar2() {
            return zipPar2;
        }

        public final void setZipPar2(String zipPar2) {
            this.zipPar2 = zipPar2;
        }

        public final String getZipBra2() {
            return zipBra2;
        }

        public final void setZipBra2(String zipBra2) {
            this.zipBra2 = zipBra2;
        }

        public final String getTodoufukenCd2() {
            return todoufukenCd2;
        }

        public final void setTodoufukenCd2(String todoufukenCd2) {
            this.todoufukenCd2 = todoufukenCd2;
        }

        public final String getAddress2() {
            return address2;
        }

        public final void setAddress2(String address2) {
            this.address2 = address2;
        }

        public final String getTel2() {
            return tel2;
        }

        public final void setTel2(String tel2) {
            this.tel2 = tel2;
        }

        public final String getTaikaiFlg() {
            return taikaiFlg;
        }

        public final void setTaikaiFlg(String taikaiFlg) {
            this.taikaiFlg = taikaiFlg;
        }

        public final String getTaikaiDate() {
            return taikaiDate;
        }

        public final void setTaikaiDate(String taikaiDate) {
            this.taikaiDate = taikaiDate;
        }

        public final String getCapMlMgzDeliKbn() {
            return capMlMgzDeliKbn;
        }

        public final void setCapMlMgzDeliKbn(String capMlMgzDeliKbn) {
            this.capMlMgzDeliKbn = capMlMgzDeliKbn;
        }

        public final String getSiteRegistDate() {
            return siteRegistDate;
        }

        public final void setSiteRegistDate(String siteRegistDate) {
            this.siteRegistDate = siteRegistDate;
        }

        public final String getSiteUpdateTime() {
            return siteUpdateTime;
        }

        public final void setSiteUpdateTime(String siteUpdateTime) {
            this.siteUpdateTime = siteUpdateTime;
        }
    }

    /**
     * The returned Class tells the base class which type MajibuUtils.parseJson should build from
     * the reply.
     */
    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    /**
     * Replaces the base default of 0. The other entities shown return 1 and 24, so each value here
     * is distinct.
     */
    @Override
    public int getApiType() {
        return 2;
    }

}
