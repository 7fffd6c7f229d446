package app.netfilter

/** The name patterns that pick the phone's network interfaces, the preferred ones first. */
class InterfaceMatcher(val primaryPatterns: Array<Regex>, val secondaryPatterns: Array<Regex>)
