/*
 * Realm transaction that removes every stored SearchTrackingData object, run by
 * SearchLoggingService after logging them so each record is reported once.
 */
package com.brilabex.aura.log.gcm.service;

import com.brilabex.aura.search.fts.SearchTrackingData;

import io.realm.Realm;

class DeleteTrackingDataTransaction implements Realm.Transaction {

    final SearchLoggingService service;

    DeleteTrackingDataTransaction(SearchLoggingService loggingService) {
        this.service = loggingService;
    }

    @Override
    public void execute(Realm realm) {
        realm.delete(SearchTrackingData.class);
    }
}
