// Stand-in for the maker's AI SDK call statistics: none are kept.
package com.vivo.aisdk.model;

public class ApiStat {
}
