// Stand-in for the maker's data library (not part of this product): names a held connection; null = a new one per call.
package com.telnorio.t3series.data;

public final class ConnectionKey {
}
