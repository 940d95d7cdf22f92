/*
 * Wraps the JSON result of the server-date call. Response holds the single sysdate field, and
 * getServerCurrentDate chooses between that value and the device clock.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import jp.co.solnevan.majibu.util.MajibuUtils;

import calvizo.core.util.StringUtil;

public class GetServerCurrentDateResponseEntity extends UseApiEntityBase<GetServerCurrentDateResponseEntity.Response> {

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    /**
     * サーバー時間を取得します。<br>
     * サーバーからの値を取得できなかった場合は端末時間になります。
     *
     * @return サーバーと端末どちらかの時間を返します。
     */
    public String getServerCurrentDate() {
        // Falls back to MajibuUtils.getCurrentDate when no Response was set or when
        // StringUtil.isNotEmpty rejects sysdate, so the result comes from the server when it can
        // and from the device otherwise.
        if(getResponse() != null && StringUtil.isNotEmpty(getResponse().getSysdate())) {
            return getResponse().getSysdate();
        } else {
            return MajibuUtils.getCurrentDate();
        }
    }

    @Override
    public boolean isExsitError() {
        return mIsExsistError;
    }

    @Override
    //API 9
    public int getApiType() {
        return 9;
    }

    public static class Response extends ResponseObjectBase {

        private String sysdate;

        public String getSysdate() { return sysdate; }

        public void setSysdate(String sysdate) { this.sysdate = sysdate; }

    }

}
