#!/usr/bin/env bash
# 打包资源：由 R.java 生成 public.xml 与 ids.xml，使 aapt 给每个资源 R.java 中的 id，
# 再用 aapt 把 src/main/res 和 src/main/assets 打包为 target/resources.ap_（不生成 R.java）。
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/pinned-res/values
mkdir -p "$out"
# R.java 中的 "类型 名称 id"
awk '/static final class/ {type=$5} /static final int [A-Za-z0-9_]+ *= *0x7f/ {gsub(/[=;]/," "); print type, $5, $6}' \
	src/main/java/com/example/healthcheck/R.java > target/r-ids.txt
# res/ 中实际存在的资源 "类型 名称"
{
	for f in src/main/res/*/*; do
		dir=$(basename "$(dirname "$f")"); type=${dir%%-*}; name=$(basename "$f"); name=${name%%.*}
		[ "$type" = values ] || echo "$type $name"
	done
	cat src/main/res/values*/*.xml | grep -oE '<(color|string|style|dimen|string-array|integer-array|array|attr) name="[^"]+"' \
		| sed -E 's/<(string-array|integer-array)/<array/; s/<([a-z]+) name="([^"]+)"/\1 \2/; s/\./_/g'
} | sort -u > target/res-names.txt
awk 'NR==FNR {id[$1" "$2]=$3; next}
	!(($1" "$2) in id) {print "resource not in R.java: " $0 > "/dev/stderr"; bad=1}
	END {exit bad}' target/r-ids.txt target/res-names.txt
{
	echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
	awk 'NR==FNR {have[$1" "$2]=1; next} ($1" "$2) in have || $1=="id" {
		name=$2; if ($1=="style") gsub(/_/,".",name)
		printf "\t<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, name, $3}' target/res-names.txt target/r-ids.txt
	echo '</resources>'
} > "$out/public.xml"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
	awk '$1=="id" {printf "\t<item type=\"id\" name=\"%s\"/>\n", $2}' target/r-ids.txt
	echo '</resources>'
} > "$out/ids.xml"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S target/pinned-res \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
