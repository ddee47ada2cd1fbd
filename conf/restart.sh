#!/bin/sh
# Run by the ServerRestartWorker after the server exited (not under a service wrapper), from the working folder.
# It notes the restart; put the command that starts the server as your host runs it here.
echo "$(date) restart requested" >> conf/restart.log
