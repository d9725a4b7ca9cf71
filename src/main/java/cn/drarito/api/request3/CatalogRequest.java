/*
 * Fetches the catalog tree for one id and builds it from CatalogNode objects. getParams sends the
 * id as "id" with the base parameters. onJsonResult hangs the reply's "CatalogList" under a root
 * node named after the id, recursing into each entry's nested list. The listener gets onError2 for
 * a non-zero ResultCode and onSuccess otherwise, after which getCatalog returns the tree.
 */
package cn.drarito.api.request3;

import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.api.request.StatsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogRequest extends StatsRequest {

    private String catalogId = null;

    private CatalogNode catalog = null;

    public CatalogRequest(String catalogId) {
        if (StringUtils.isEmpty(catalogId)) {
            // Rejects any id that StringUtils.isEmpty flags, so every request carries an id.
            throw new NullPointerException();
        }
        this.catalogId = catalogId;
    }

    /**
     * A null array yields an empty list, so each node gets a list and the recursion stops at
     * entries without "CatalogList".
     */
    private List parseCatalogs(CatalogNode parent, JSONArray catalogs) {
        List children = new ArrayList();
        if (catalogs != null) {
            for (int i = 0; i < catalogs.length(); i++) {
                JSONObject json = catalogs.optJSONObject(i);
                CatalogNode node = new CatalogNode();
                node.setParent(parent);
                node.setNodeId(StringUtils.nullIfLiteral(json.optString("CatalogID")));
                node.setName(StringUtils.nullIfLiteral(json.optString("Name")));
                node.setDescription(StringUtils.nullIfLiteral(json.optString("Desc")));
                node.setImageUrl(StringUtils.nullIfLiteral(json.optString("ImageURI")));
                node.setLinkUrl(StringUtils.nullIfLiteral(json.optString("LinkURI")));
                // Any non-zero LeafFlag counts: 1 gives true, while 0 or a missing key (optInt
                // default 0) gives false.
                node.setExpanded(json.optInt("LeafFlag") != 0);
                node.setSpecialCatalog(json.optInt("CatalogType") == 2); // CatalogType 为 2
                node.setChildren(parseCatalogs(node, json.optJSONArray("CatalogList")));
                children.add(node);
            }
        }
        return children;
    }

    @Override
    public void onJsonResult(JSONObject json) {
        int errorCode = json.optInt("ResultCode");
        if (errorCode != 0) {
            // Wraps the server code with code 651 and the retry limit.
            PlayerException error = PlayerException.create(651,
                    getMaxRetries(), errorCode);
            getListener().onError2(this, error);
            // Returning here keeps onSuccess from also firing.
            return;
        }

        JSONArray array = json.optJSONArray("CatalogList");
        CatalogNode root = new CatalogNode();
        root.setNodeId(catalogId);
        root.setName(catalogId);
        List children = parseCatalogs(root, array);
        if (children != null && !children.isEmpty()) {
            root.setChildren(children);
            catalog = root;
        }

        // Reached even when the list was empty, so getCatalog may still return null.
        getListener().onSuccess(this);
    }

    @Override
    public Map getParams() {
        Map map = super.getParams();
        map.put("id", catalogId);
        return map;
    }

    @Override
    public String getEndpoint() {
        return "Catalog";
    }

    public CatalogNode getCatalog() {
        return this.catalog;
    }
}
