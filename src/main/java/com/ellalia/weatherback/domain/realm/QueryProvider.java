package com.ellalia.weatherback.domain.realm;

import io.realm.p;
import io.realm.v;
import io.realm.z;

/**
 * Builds a query against the Realm it is handed; the results stay valid only while that Realm is
 * open.
 */
public interface QueryProvider<M extends v> {

  z<M> query(p realm);

}
