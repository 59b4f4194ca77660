// Backend stand-in for the app's hosted backend: the mail stand-in.
// parse-server's email adapter that sends nothing: it appends one line "<email> <link>" per
// verification or password reset mail to the file named by SWEEBBLE_MAIL_FILE
// (default: stubs/server/mail.log).
const fs = require('fs');
const path = require('path');

const mailFile = () => process.env.SWEEBBLE_MAIL_FILE || path.join(__dirname, 'mail.log');

function write(user, link) {
  const email = user.get('email') || user.get('username');
  fs.appendFileSync(mailFile(), `${email} ${link}\n`);
}

module.exports = {
  sendVerificationEmail: ({ link, user }) => write(user, link),
  sendPasswordResetEmail: ({ link, user }) => write(user, link),
  // Any other mail: keep the first link of its text, or the subject.
  sendMail: ({ to, text, subject }) => {
    const m = /https?:\/\/\S+/.exec(text || '');
    fs.appendFileSync(mailFile(), `${to} ${m ? m[0] : subject}\n`);
  },
};
