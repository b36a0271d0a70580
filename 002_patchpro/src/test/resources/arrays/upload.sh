#!/bin/sh
# Image upload script of the test array patches (installed as t3.sh or 6120.sh with the images
# beside it): asks for the array, the image directory and the ftp account, then puts every image
# of the directory on the array by ftp.
printf 'Please Enter Array Name or IP Address: '; read array
printf 'Please Enter Patch Location Pathname: '; read location
printf 'Enter Your Home Directory Path [%s]: ' "$HOME"; read home
printf 'Enter ftp user [root]: '; read user
printf 'Enter ftp password: '; read password
echo
/usr/bin/python3 - "$array" "${user:-root}" "$password" "$location" <<'PY' || exit 1
import ftplib, os, sys
array, user, password, location = sys.argv[1:]
ftp = ftplib.FTP(array, timeout=60)
print("Connected to %s." % array, flush=True)
try:
    ftp.login(user, password)
except ftplib.error_perm as e:
    print(str(e)[4:], flush=True)
    sys.exit(1)
for name in sorted(os.listdir(location)):
    if not name.endswith(".sh"):
        with open(os.path.join(location, name), "rb") as image:
            ftp.storbinary("STOR " + name, image)
        print("put %s" % name, flush=True)
ftp.quit()
PY
echo "Cleaning Up Temporary Files..."
