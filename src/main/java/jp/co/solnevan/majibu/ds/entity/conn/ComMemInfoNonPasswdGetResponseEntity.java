/*
 * Maps the reply of the member-info request made without a password. Its Response holds six String
 * member fields with final getters, and the class supplies the Response class and the fixed API
 * type 17 that UseApiEntityBase asks for.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * 会員情報取得(パスワードなし)のResponseEntity
 * 
 */
public class ComMemInfoNonPasswdGetResponseEntity
        extends
        UseApiEntityBase<ComMemInfoNonPasswdGetResponseEntity.Response> {

    /**
     * The member values copied into the stored user info. All are plain Strings as sent.
     */
    public static class Response extends ResponseObjectBase {
        private String nmSei;

        private String nmMei;

        private String nickname;

        private String birthday;

        private String sex;

        private String email;

        /**
         * The getters are final, so a subclass of Response cannot change what they return; nothing
         * in this class assigns these fields.
         */
        public final String getNmSei() {
            return nmSei;
        }

        public final String getNmMei() {
            return nmMei;
        }

        public final String getNickname() {
            return nickname;
        }

        public final String getBirthday() {
            return birthday;
        }

        public final String getSex() {
            return sex;
        }

        public final String getEmail() {
            return email;
        }
    }

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 17;
    }

}
