/*
 * Holds the member's entry list returned by majiGetMemberEntry, with each entry kept as a
 * MajiGetMemberEntryDto of four strings. setJson overrides the base parsing so that the error flag
 * also covers a missing list.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.List;

import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.ResponseJsonParseException;

public class MajiEntryListGetResponseEntity extends UseApiEntityBase<MajiEntryListGetResponseEntity.Response> {

    public static class MajiGetMemberEntryDto {
        private String majiId;
        private String majiShbtsCd;
        private String otherSiteRegisterFlg;
        private String majiEntryDate;

        public String getMajiId() {
            return majiId;
        }

        public void setMajiId(String majiId) {
            this.majiId = majiId;
        }

        public String getMajiShbtsCd() {
            return majiShbtsCd;
        }

        public void setMajiShbtsCd(String majiShbtsCd) {
            this.majiShbtsCd = majiShbtsCd;
        }

        public String getOtherSiteRegisterFlg() {
            return otherSiteRegisterFlg;
        }

        public void setOtherSiteRegisterFlg(String otherSiteRegisterFlg) {
            this.otherSiteRegisterFlg = otherSiteRegisterFlg;
        }

        public String getMajiEntryDate() {
            return majiEntryDate;
        }

        public void setMajiEntryDate(String majiEntryDate) {
            this.majiEntryDate = majiEntryDate;
        }

    }

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public void setJson(InputStream jsonStream) throws ResponseJsonParseException {
        mResponse = MajibuUtils.parseJson(jsonStream, getClassType(), true);
        List<MajiGetMemberEntryDto> list = mResponse.getMajiEntryList();
        String error = mResponse.getError();
        // Because && binds tighter than ||, the flag is set when the error text is neither empty
        // nor the literal "null", or when the list is absent. For example, error "null" with a
        // list gives false, an empty error with no list gives true, and error "E01" with a list
        // gives true.
        if (!TextUtils.isEmpty(error) && !"null".equals(error) || list == null) {
            mIsExsistError = true;
        } else {
            mIsExsistError = false;
        }
    }

    @Override
    public int getApiType() {
        return 10;
    }

    public static class Response extends ResponseObjectBase {
        /**
         * Reached through getMajiEntryList and setMajiEntryList; a null here counts as an error in
         * setJson.
         */
        private List<MajiGetMemberEntryDto> entryList;

        public List<MajiGetMemberEntryDto> getMajiEntryList() {
            return entryList;
        }

        public void setMajiEntryList(List<MajiGetMemberEntryDto> list) {
            this.entryList = list;
        }
    }
}
