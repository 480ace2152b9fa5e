#!/usr/bin/env bash
# Starts EstimatorVJ with its stand-ins: builds the jar, starts the
# account-server stand-in (also the log server) on 127.0.0.1:8089 and the mail-server stand-in on
# 127.0.0.1:2525 (keeping mail in run/mail), the update site on 127.0.0.1:2121 (serving
# run/updatesite) and the download site on 127.0.0.1:8090 (serving run/downloads), and runs the program in the working folder run/, made
# from the shipped Estdata8 and Extras on first use, with the DocumentViewer stand-in beside it
# (reaching the vendor's pages through the download site).
set -e
cd "$(dirname "$0")/.."
mvn -q -B package -DskipTests
mkdir -p run run/downloads run/updatesite
[ -d run/Estdata8 ] || [ ! -d Estdata8 ] || cp -r Estdata8 run/
[ -d run/Extras ] || [ ! -d Extras ] || cp -r Extras run/
cp EstimatorVJ.jar run/
mkdir -p target/viewer
(cd target/viewer && jar xf ../../EstimatorVJ.jar standin/DocumentViewer.class)
printf 'Main-Class: standin.DocumentViewer\n' > target/viewer/manifest
jar cfm run/DocumentViewer.jar target/viewer/manifest -C target/viewer standin
printf 'proxy=127.0.0.1:8090\n' > run/DocumentViewer.properties
java -cp EstimatorVJ.jar standin.AccountServer 8089 &
server=$!
java -cp EstimatorVJ.jar standin.MailServer 2525 run/mail &
mail=$!
java -cp EstimatorVJ.jar standin.UpdateSite 2121 run/updatesite &
ftp=$!
java -cp EstimatorVJ.jar standin.WebServer 8090 run/downloads &
web=$!
trap 'kill $server $mail $ftp $web' EXIT
cd run
java -Dvj.accountServer=http://127.0.0.1:8089/ -Dvj.website=http://127.0.0.1:8089/ -Dvj.logServer=http://127.0.0.1:8089 \
  -Dvj.smtpServer=127.0.0.1:2525 -Dvj.updateSite=127.0.0.1:2121 -Dvj.proxy=127.0.0.1:8090 -jar EstimatorVJ.jar
