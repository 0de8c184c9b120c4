package ag.sportradar.sdk.responses;

import java.util.List;

/**
 * Holds the ids of models, e.g. the favourite teams.
 */
public class SRModelIdsResponse extends SRResponse {

	private final List<Integer> idList;

	public SRModelIdsResponse(List<Integer> idList) {
		this.idList = idList;
	}

	public List<Integer> getIdList() {
		return idList;
	}
}
