#!/usr/bin/env bash
# Starts EstimatorVJ with its stand-ins: builds the jar when it is missing, starts the
# account-server stand-in on 127.0.0.1:8089, and runs the program in the working folder run/,
# made from the shipped Estdata8 and Extras on first use.
set -e
cd "$(dirname "$0")/.."
[ -f EstimatorVJ.jar ] || mvn -q -B package -DskipTests
mkdir -p run
[ -d run/Estdata8 ] || [ ! -d Estdata8 ] || cp -r Estdata8 run/
[ -d run/Extras ] || [ ! -d Extras ] || cp -r Extras run/
cp EstimatorVJ.jar run/
java -cp EstimatorVJ.jar standin.AccountServer 8089 &
server=$!
trap 'kill $server' EXIT
cd run
java -Dvj.accountServer=http://127.0.0.1:8089/ -Dvj.website=http://127.0.0.1:8089/ -jar EstimatorVJ.jar
