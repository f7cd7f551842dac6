// Stand-in for the AMap search SDK (com.amap.api.services.core): a city suggested when a keyword
// finds nothing. The stand-in's table covers one area, so it never suggests one.
package com.amap.api.services.core;

public class SuggestionCity {
}
