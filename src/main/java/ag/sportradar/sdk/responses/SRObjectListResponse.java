package ag.sportradar.sdk.responses;

import java.util.List;

/**
 * Holds a list of objects and the time (epoch ms) until which it is valid.
 */
public class SRObjectListResponse<T> extends SRResponse {

	private final List<T> dataList;
	private final long validUntil;

	public SRObjectListResponse(List<T> dataList, long validUntil) {
		this.dataList = dataList;
		this.validUntil = validUntil;
	}

	public List<T> getDataList() {
		return dataList;
	}
}
