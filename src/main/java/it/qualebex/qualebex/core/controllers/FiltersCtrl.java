/*
 * Builds the paths for a filtered listing's filters and its result pages, and passes them with a
 * parser constructor to the inherited get. filtersRequest wraps getFilters so it can run as one
 * request of a MultipleCoreRequests group. getPage encodes the user's chosen filters into the
 * query string, using the parameter keys that the FiltersGroup itself supplies.
 */
package it.qualebex.qualebex.core.controllers;

import android.net.Uri;

import java.util.List;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;

/******************************************************************************************
 * REST calls of the filtered listings: a listing's filters and its pages of results.
 ******************************************************************************************/
public class FiltersCtrl extends ChannelsCtrl {

    public FiltersCtrl(CoreActivity activity) {
        super(activity);
    }

    /**
     * The listing name goes into the path without encoding, and the answer is parsed by the
     * FiltersGroup constructor.
     */
    public void getFilters(String listing, ParsedResponse<FiltersGroup> response) {
        get("filters/" + listing, FiltersGroup::new, response);
    }

    /** The filters of a listing as a request of a MultipleCoreRequests group. */
    public MultipleCoreRequests.CtrlRequest<FiltersGroup> filtersRequest(String listing) {
        // The anonymous request passes itself to getFilters as the ParsedResponse, so it receives
        // the parsed FiltersGroup directly once start is called.
        return new MultipleCoreRequests.CtrlRequest<FiltersGroup>() {
            @Override
            public void start() {
                getFilters(listing, this);
            }
        };
    }

    /******************************************************************************************
     * Page n (from 1) of a listing: filter goes under the group's single-choice key, the type
     * filters' names (comma separated) under its multi-choice key, the query under "q".
     ******************************************************************************************/
    public void getPage(String listing, int page, FiltersGroup group, Filter filter, List<Filter> types, String query,
                        ParsedResponse<Page> response) {
        // The listing is appended unencoded, unlike the filter values below.
        StringBuilder url = new StringBuilder("list/").append(listing).append("?page=").append(page);
        // The single-choice filter is added only when there is a group to supply its key and the
        // filter has a name.
        if (group != null && filter != null && filter.getName() != null)
            url.append('&').append(group.getSingleChoiceKey()).append('=').append(Uri.encode(filter.getName()));
        if (group != null && types != null) {
            StringBuilder names = new StringBuilder();
            for (Filter type : types) {
                // Type filters without a name are skipped, and the rest are joined with commas and
                // encoded as one value: a, null, b gives a%2Cb. If every name is null, the
                // parameter is left out.
                if (type.getName() == null) continue;
                if (names.length() > 0) names.append(',');
                names.append(type.getName());
            }
            if (names.length() > 0) url.append('&').append(group.getMultiChoiceKey()).append('=').append(Uri.encode(names.toString()));
        }
        // A null or empty query adds no q parameter.
        if (query != null && !query.isEmpty()) url.append("&q=").append(Uri.encode(query));
        get(url.toString(), Page::new, response);
    }
}
