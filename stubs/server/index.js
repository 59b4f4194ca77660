// Backend stand-in for the app's hosted backend: parse-server 7.5.3 on PostgreSQL with our cloud
// code (cloud/main.js), listening on 127.0.0.1:1337 at /parse. Started by start.sh.
// Env: DATABASE_URI, PARSE_MASTER_KEY, PORT, SWEEBBLE_MAIL_FILE (see mail-adapter.js).
const path = require('path');
// Log to stdout only (start.sh sends it to server.log); read when parse-server is loaded.
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';
const { ParseServer } = require('parse-server');

process.chdir(__dirname); // the files adapter keeps uploaded files in ./files
const port = Number(process.env.PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;

// The classes and their columns exist from the start: PostgreSQL refuses a query on a column
// that no object has set yet.
const user = { type: 'Pointer', targetClass: '_User' }, post = { type: 'Pointer', targetClass: 'Post' };
const N = { type: 'Number' }, S = { type: 'String' }, B = { type: 'Boolean' }, F = { type: 'File' };
const all = { '*': true };
const classLevelPermissions = { find: all, get: all, count: all, create: all, update: all, delete: all, addField: all };
const definitions = [
  { className: '_User', fields: { name: S, phone: S, icon: F, like_time: N, post_count: N, followers: N, following: N, private: B },
    classLevelPermissions: { ...classLevelPermissions, protectedFields: { '*': ['email', 'phone'] } } },
  { className: 'Post', fields: { author: user, photo: F, photo_preview: F, video: F, color: N, likes: N, like_time: N, comments: N, tags: { type: 'Array' } }, classLevelPermissions },
  { className: 'Comment', fields: { author: user, comment: S, post }, classLevelPermissions },
  { className: 'Follow', fields: { from: user, to: user, pending: B }, classLevelPermissions },
  { className: 'Like', fields: { user, post, duration: N }, classLevelPermissions },
  { className: 'Flag', fields: { user, post }, classLevelPermissions },
  { className: 'Notification', fields: { type: N, initiator: user, post, owner: user, active: B }, classLevelPermissions },
];

ParseServer.startApp({
  schema: { definitions, lockSchemas: false, strict: false, deleteExtraFields: false, recreateModifiedFields: false },
  port,
  host: '127.0.0.1',
  mountPath: '/parse',
  databaseURI: process.env.DATABASE_URI || 'postgres://sweebble:sweebble@127.0.0.1:5432/sweebble',
  appId: 'sweebble',
  clientKey: 'sweebble-client',
  masterKey: process.env.PARSE_MASTER_KEY || 'sweebble-master',
  masterKeyIps: ['127.0.0.1', '::1'],
  appName: 'Sweebble',
  serverURL,
  publicServerURL: serverURL,
  cloud: path.join(__dirname, 'cloud/main.js'),
  filesAdapter: '@parse/fs-files-adapter', // a dependency of parse-server; GridFS needs MongoDB
  verifyUserEmails: true,
  preventLoginWithUnverifiedEmail: false, // the app itself checks emailVerified
  emailAdapter: require('./mail-adapter'),
  allowClientClassCreation: true, // the app saves Post, Comment and Notification itself
  enforcePrivateUsers: false, // users are publicly readable: the app queries _User directly
  protectedFields: { _User: { '*': ['email', 'phone'] } }, // others see neither
  encodeParseObjectInCloudFunction: true,
  logLevel: process.env.PARSE_LOG_LEVEL || 'info',
  logsFolder: null,
}).then(() => console.log(`parse-server listening on ${serverURL}`))
  .catch((e) => { console.error(e); process.exit(1); });

