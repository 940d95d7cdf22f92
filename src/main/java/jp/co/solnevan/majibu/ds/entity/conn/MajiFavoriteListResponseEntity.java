/*
 * Holds the favorite places returned by the list call in two levels. Response carries a list of
 * groups, and each group is a MajiGetFavoriteListDto with one majiShbtsCd and its list of
 * MajiPlaceListDto entries. getApiType returns 15.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import java.util.List;

public class MajiFavoriteListResponseEntity extends UseApiEntityBase<MajiFavoriteListResponseEntity.Response> {

    public static class MajiGetFavoriteListDto {
        private String majiShbtsCd;
        private List<MajiPlaceListDto> clientList;

        public String getMajiShbtsCd() {
            return majiShbtsCd;
        }

        public void setMajiShbtsCd(String majiShbtsCd) {
            this.majiShbtsCd = majiShbtsCd;
        }

        /**
         * Returns the clientList field under a different accessor name.
         */
        public List<MajiPlaceListDto> getMajiPlaceListDto() {
            return clientList;
        }

        public void setMajiPlaceListDto(List<MajiPlaceListDto> clientList) {
            this.clientList = clientList;
        }

        public static class MajiPlaceListDto {
            private String clientId;
            /**
             * createdAt is kept as the raw string, not converted to a date.
             */
            private String createdAt;

            /**
             * The place ID is stored in the field clientId, the same name that the favorite
             * register and delete requests send the place ID under.
             */
            public String getPlaceId() {
                return clientId;
            }

            public void setPlaceId(String clientId) {
                this.clientId = clientId;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

        }
    }

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 15;
    }

    public static class Response extends ResponseObjectBase {
        private List<MajiGetFavoriteListDto> favoritePlaceList;

        public List<MajiGetFavoriteListDto> getFavoritePlaceList() {
            return favoritePlaceList;
        }

        public void setFavoritePlaceList(List<MajiGetFavoriteListDto> list) {
            this.favoritePlaceList = list;
        }
    }
}
