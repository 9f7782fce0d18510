#!/bin/sh
# Stand-in: the Korean user-dictionary builder belongs to the maker's morphological analyzer, which
# is not part of this project. This script "builds" TARGET from SOURCE the plain way: the source's
# keywords (comment and blank lines left out, CR removed), sorted and unique, one a line.
# UserDefDictionary runs it as: kodic_builder.sh SOURCE TARGET, and waits for "Complete" on stdout.
if [ $# -ne 2 ]; then echo "usage: $0 SOURCE TARGET" >&2; exit 2; fi
if [ ! -r "$1" ]; then echo "can not read $1" >&2; exit 1; fi
tr -d '\r' < "$1" | grep -v -e '^#' -e '^$' | LC_ALL=C sort -u > "$2" || exit 1
echo "Complete: $(wc -l < "$2") entries in $2"
