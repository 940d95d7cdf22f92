/*
 * Response entity for majiGetOpenClient: reuses MajiClientGetResponseEntity's Response shape,
 * gives UseApiEntityBase that class to parse into, and reports API type 20.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

public class MajiGetOpenClientResponseEntity extends UseApiEntityBase<MajiGetOpenClientResponseEntity.Response> {
	private static final String TAG = MajiGetOpenClientResponseEntity.class
			.getSimpleName();

	@Override
	protected Class<Response> getClassType() {
		return Response.class;
	}

	@Override
	public boolean isExsitError() {
		return this.mIsExsistError;
	}

	@Override
	public int getApiType() {
		return 20;
	}

	public static class Response extends MajiClientGetResponseEntity.Response {

	}
}
