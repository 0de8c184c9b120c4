package ag.sportradar.sdk.helper;

import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.responses.SRSeasonFixtureResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A season's fixtures in groups: one per round of each of the season's tournaments, in date order,
 * each with its matches in date order.
 */
public class SRFixtureStructure {

	private final List<SRFixtureStructureGroup> groups = new ArrayList<>();
	private final Map<SRFixtureStructureGroup, List<SRMatchBase>> matches = new HashMap<>();

	public SRFixtureStructure(SRSeasonFixtureResponse response) {
		for (SRMatchBase match : response.getMatches()) {
			if (match.getTournament() == null) {
				continue;
			}
			// The matches come in date order, so the first match of a round gives the group its date.
			SRFixtureStructureGroup group = new SRFixtureStructureGroup(match.getTournament(), match.getRound(), match.getMatchDate());
			List<SRMatchBase> groupMatches = matches.get(group);
			if (groupMatches == null) {
				groupMatches = new ArrayList<>();
				matches.put(group, groupMatches);
				groups.add(group);
			}
			groupMatches.add(match);
		}
		Collections.sort(groups);
	}

	/**
	 * Groups in date order.
	 */
	public List<SRFixtureStructureGroup> getGroups() {
		return Collections.unmodifiableList(groups);
	}

	/**
	 * Matches of the group in date order, empty for an unknown group.
	 */
	public List<SRMatchBase> getMatches(SRFixtureStructureGroup group) {
		List<SRMatchBase> groupMatches = matches.get(group);
		return groupMatches != null ? Collections.unmodifiableList(groupMatches) : Collections.<SRMatchBase>emptyList();
	}
}
