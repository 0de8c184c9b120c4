package ag.sportradar.sdk.request;

import ag.sportradar.sdk.internal.net.SRAbstractNetworkRequest;
import ag.sportradar.sdk.responses.SRResponse;

/**
 * A network request whose body is JSON, read as the given class.
 */
public abstract class SRJSONRequest<T extends SRResponse, J> extends SRAbstractNetworkRequest<T, J> {

	private final Class<J> readerClass;

	public SRJSONRequest(Class<J> readerClass) {
		this.readerClass = readerClass;
	}

	@Override
	public Class<J> getReaderClass() {
		return readerClass;
	}

	public abstract String getUrlPath();

	/**
	 * Feed usage is counted under the main and sub ident and the content id.
	 */
	public abstract String getMainIdent();

	public abstract String getSubIdent();

	public abstract int getContentId();
}
