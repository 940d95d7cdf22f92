/*
 * Holds the parsed JSON reply of the site-list API and decides whether it counts as an error.
 * setJson parses the stream into Response, then sets the inherited error flag from two things: the
 * error text and whether a site code list is present. The isFromWeb flag passed to the constructor
 * is only stored, and is read back through isFromWeb().
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.List;

import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.ResponseJsonParseException;

/**
 * APICALL api/maji/majiGetCapMemUseSite APIのレスポンスエンティティクラス
 */
public class MajiSiteCodeGetResponseEntity extends UseApiEntityBase<MajiSiteCodeGetResponseEntity.Response> {

    // ----------------------------------------------------------------------
    // インスタンス変数
    // ----------------------------------------------------------------------
    /**
     * Webからの取得かどうか
     */
    private boolean isFromWeb;

    // ----------------------------------------------------------------------
    // コンストラクタ
    // ----------------------------------------------------------------------
    /**
     * コンストラクタ
     *
     * @param isFromWeb Webからの取得かどうか
     */
    public MajiSiteCodeGetResponseEntity(boolean isFromWeb) {
        // The flag is only stored and read back through isFromWeb(); nothing in this class uses
        // it.
        this.isFromWeb = isFromWeb;
    }

    // ----------------------------------------------------------------------
    // getter, setter
    // ----------------------------------------------------------------------
    @Override
    protected Class<Response> getClassType() {
        // Response.class is the type into which the JSON reply is parsed.
        return Response.class;
    }

    /**
     * isFromWeb を取得します。
     *
     * @return isFromWeb
     */
    public boolean isFromWeb() {
        return isFromWeb;
    }

    // ----------------------------------------------------------------------
    // Public Method
    // ----------------------------------------------------------------------
    @Override
    public void setJson(InputStream inputStream) throws ResponseJsonParseException {
        // mResponse and mIsExsistError are not declared here, so they come from UseApiEntityBase.
        // mResponse is read right after this call, so parsing is expected to yield a non-null
        // object.
        mResponse = MajibuUtils.parseJson(inputStream, Response.class, true);

        // エラーの個別チェック
        String error = mResponse.getError();
        List<String> memberUseSiteList = mResponse.getSiteCodeList();
        // An empty error or the literal string "null" counts as no error. In that case the reply
        // is still an error if the site list is missing. For example, error "" with a null list
        // sets the flag to true, error "null" with an empty list sets it to false, and any other
        // error text sets it to true.
        if (TextUtils.isEmpty(error) || "null".equals(error)) {
            if (memberUseSiteList == null) {
                mIsExsistError = true;
                return;
            }
        } else {
            mIsExsistError = true;
            return;
        }

        // Reached only when there is no error text and the site list is non-null. An empty list is
        // accepted.
        mIsExsistError = false;
    }

    // ----------------------------------------------------------------------
    // Override Method
    // ----------------------------------------------------------------------
    @Override
    public int getApiType() {
        // Fixed type code 11 returned for this entity.
        return 11;
    }

    // ----------------------------------------------------------------------
    // Public Class Definition
    // ----------------------------------------------------------------------
    /**
     * APIレスポンス 実態クラス
     */
    public static class Response extends ResponseObjectBase {

        /** 許可サイトコードのリスト */
        private List<String> memberUseSiteList;

        // ----------------------------------------------------------------------
        // アクセスメッソッド
        // ----------------------------------------------------------------------
        /**
         * @return memberUseSiteList
         */
        public List<String> getSiteCodeList() {
            // Returns the site codes as parsed from the reply. It can be null when the reply has
            // no list, and setJson treats that case as an error.
            return memberUseSiteList;
        }

        /**
         * @param memberUseSiteList を設定します。
         */
        public void setSiteCodeList(List<String> memberUseSiteList) {
            this.memberUseSiteList = memberUseSiteList;
        }

    }
}
