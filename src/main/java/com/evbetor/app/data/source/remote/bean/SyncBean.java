/*
 * Body for syncBooks holding two id lists, sent under the names ids and delete.
 */
package com.evbetor.app.data.source.remote.bean;

import java.util.List;

public class SyncBean {

    public List<Integer> ids;
    public List<Integer> delete;

    public SyncBean(List<Integer> ids, List<Integer> delete) {
        this.delete = delete;
        this.ids = ids;
    }
}
