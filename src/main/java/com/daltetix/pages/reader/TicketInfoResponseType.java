/*
 * Subclass of Gson's TypeToken that fixes ServerResponse<TicketInfo>, keeping the full generic
 * type for deserializing ticket info responses.
 */
package com.daltetix.pages.reader;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.daltetix.gsonobject.TicketInfo;

class TicketInfoResponseType extends TypeToken<ServerResponse<TicketInfo>> {
    final QDReaderActivity activity;

    TicketInfoResponseType(QDReaderActivity that) {
        activity = that;
    }

}
