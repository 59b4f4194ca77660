// Backend stand-in for the app's hosted backend: the cloud functions and triggers the app calls,
// all computed from the database.
//
// Classes: _User (name, username, email, phone, icon, like_time, post_count, followers,
// following, private), Post (author, photo, photo_preview, video, color, likes, like_time,
// comments, tags), Comment (author, comment, post), Follow (from, to, pending),
// Like (user, post, duration), Flag (user, post), Notification (type, initiator, post, owner,
// active). Notification types: 1 new post of a followed user, 2 comment on own post, 3 mention in
// a comment, 4 new follower, 5 like, 6 accepted follower, 7 follow request.
//
// Users in results carry, for the caller: following_user (caller follows them or has asked to;
// a follow call then withdraws it), following_me (they follow the caller), pending (their
// request to the caller is pending). Errors: Parse.Error with code 141 and the message shown.
const M = { useMasterKey: true };
const NEW_POST = 1, COMMENT = 2, MENTION = 3, FOLLOWER = 4, LIKE = 5, ACCEPTED = 6, REQUEST = 7;

const ptr = (cls, id) => (cls === '_User' ? Parse.User : Parse.Object.extend(cls)).createWithoutData(id);
const fail = (msg) => new Parse.Error(Parse.Error.SCRIPT_FAILED, msg);
const me = (req) => {
  if (!req.user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'login required');
  return req.user;
};
const getUser = (id) => new Parse.Query(Parse.User).get(String(id), M).catch(() => { throw fail('no such user'); });
const getPost = (id) => new Parse.Query('Post').include('author').get(String(id), M)
  .catch(() => { throw fail('no such post'); });
const findFollow = (fromId, toId) => new Parse.Query('Follow')
  .equalTo('from', ptr('_User', fromId)).equalTo('to', ptr('_User', toId)).first(M);
const asBool = (v) => v === true || v === 'true';

// Ids of the users that `user` follows (accepted).
async function followingIds(user) {
  const rows = await new Parse.Query('Follow').equalTo('from', ptr('_User', user.id))
    .equalTo('pending', false).limit(10000).find(M);
  return rows.map((r) => r.get('to').id);
}

async function canSee(viewer, user) {
  if (viewer.id === user.id || !user.get('private')) return true;
  const f = await findFollow(viewer.id, user.id);
  return !!f && !f.get('pending');
}

// A ParseObject as the JSON that the Android SDK decodes into an object of its class. Other
// users' email and phone are left out unless keepEmail.
function out(obj, extra = {}, viewer = null, keepEmail = false) {
  const json = { ...obj.toJSON(), ...extra, __type: 'Object', className: obj.className };
  const hide = (u) => {
    if (u && (!viewer || u.objectId !== viewer.id) && !keepEmail) { delete u.email; delete u.phone; }
  };
  if (obj.className === '_User') hide(json);
  if (json.author) hide(json.author);
  return json;
}

// Users with the caller's follow state (see the top of this file).
async function users(list, viewer, extra = () => ({}), keepEmail = false) {
  list = list.filter(Boolean);
  if (!list.length) return [];
  const ptrs = list.map((u) => ptr('_User', u.id));
  const [mine, theirs] = await Promise.all([
    new Parse.Query('Follow').equalTo('from', ptr('_User', viewer.id)).containedIn('to', ptrs).limit(10000).find(M),
    new Parse.Query('Follow').equalTo('to', ptr('_User', viewer.id)).containedIn('from', ptrs).limit(10000).find(M),
  ]);
  const outgoing = new Set(mine.map((f) => f.get('to').id));
  const incoming = new Map(theirs.map((f) => [f.get('from').id, f.get('pending')]));
  return list.map((u) => out(u, {
    following_user: outgoing.has(u.id),
    following_me: incoming.get(u.id) === false, pending: incoming.get(u.id) === true, ...extra(u),
  }, viewer, keepEmail));
}

// Posts (author included) that the viewer may see, newest first.
async function posts(query, viewer, limit = 200) {
  const list = await query.include('author').descending('createdAt').limit(limit).find(M);
  const followed = new Set(await followingIds(viewer));
  return list.filter((p) => {
    const a = p.get('author');
    return a && (a.id === viewer.id || !a.get('private') || followed.has(a.id));
  }).map((p) => out(p, {}, viewer));
}

async function notify(type, initiator, owner, post = null, active = true) {
  if (!owner || initiator.id === owner.id) return;
  const n = new Parse.Object('Notification', {
    type, initiator: ptr('_User', initiator.id), owner: ptr('_User', owner.id), active,
  });
  if (post) n.set('post', ptr('Post', post.id));
  const acl = new Parse.ACL();
  acl.setReadAccess(owner.id, true);
  acl.setWriteAccess(owner.id, true);
  n.setACL(acl);
  await n.save(null, M);
}

async function destroyAll(query) {
  await Parse.Object.destroyAll(await query.limit(10000).find(M), M);
}

function addCounts(fromId, toId, n) {
  return Promise.all([
    ptr('_User', fromId).increment('following', n).save(null, M),
    ptr('_User', toId).increment('followers', n).save(null, M),
  ]);
}

// Keeps the fields that only cloud code may change when a client updates an object.
function guard(req, keys) {
  if (req.master || !req.original) return;
  for (const k of keys) if (req.object.dirty(k)) req.object.set(k, req.original.get(k));
}

const tagOf = (s) => String(s || '').replace(/^#/, '').replace(/\.+$/, '').toLowerCase();

// ---- triggers ----

Parse.Cloud.beforeSave(Parse.User, (req) => {
  const u = req.object;
  guard(req, ['like_time', 'post_count', 'followers', 'following']);
  if (req.original) return;
  for (const k of ['like_time', 'post_count', 'followers', 'following']) u.set(k, 0);
  if (u.get('private') === undefined) u.set('private', false);
});

Parse.Cloud.beforeSave('Post', (req) => {
  const p = req.object;
  guard(req, ['author', 'likes', 'like_time', 'comments', 'tags']);
  if (req.original) return;
  if (!req.master) p.set('author', me(req));
  if (!p.get('author')) throw fail('post needs an author');
  for (const k of ['likes', 'like_time', 'comments']) p.set(k, 0);
  if (!Array.isArray(p.get('tags'))) p.set('tags', []);
  if (p.get('color') === undefined) p.set('color', 0);
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  acl.setWriteAccess(p.get('author').id, true);
  p.setACL(acl);
});

Parse.Cloud.afterSave('Post', async (req) => {
  if (req.original) return;
  const author = req.object.get('author');
  await ptr('_User', author.id).increment('post_count').save(null, M);
  const rows = await new Parse.Query('Follow').equalTo('to', ptr('_User', author.id))
    .equalTo('pending', false).limit(10000).find(M);
  for (const r of rows) await notify(NEW_POST, author, r.get('from'), req.object);
});

Parse.Cloud.beforeSave('Comment', async (req) => {
  const c = req.object;
  if (req.original) return;
  if (!req.master) c.set('author', me(req));
  if (!c.get('post') || !String(c.get('comment') || '').trim()) throw fail('comment needs post and text');
  await getPost(c.get('post').id);
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  acl.setWriteAccess(c.get('author').id, true);
  c.setACL(acl);
});

Parse.Cloud.afterSave('Comment', async (req) => {
  if (req.original) return;
  const c = req.object, text = c.get('comment'), author = c.get('author');
  const post = await getPost(c.get('post').id);
  // #tags and @mentions (also &mentions) as the app marks them: [0-9A-Za-z.] after the symbol.
  const tags = [...new Set((text.match(/#[0-9A-Za-z.]+/g) || []).map(tagOf).filter(Boolean))];
  const names = [...new Set((text.match(/[@&][0-9A-Za-z.]+/g) || []).map((m) => m.slice(1).replace(/\.+$/, '')))];
  const p = ptr('Post', post.id).increment('comments');
  if (tags.length) p.addAllUnique('tags', tags);
  await p.save(null, M);
  const postAuthor = post.get('author');
  await notify(COMMENT, author, postAuthor, post);
  if (names.length) {
    const mentioned = await new Parse.Query(Parse.User).containedIn('username', names).find(M);
    for (const u of mentioned) if (!postAuthor || u.id !== postAuthor.id) await notify(MENTION, author, u, post);
  }
});

// ---- functions ----

// Posts of the users the caller follows, newest first.
Parse.Cloud.define('getMyFeed', async (req) => {
  const u = me(req);
  const ids = await followingIds(u);
  return posts(new Parse.Query('Post').containedIn('author', ids.map((id) => ptr('_User', id))), u);
});

// {tag}: posts whose tags hold the tag (lowercase, without '#'), newest first.
Parse.Cloud.define('getTagPosts', async (req) =>
  posts(new Parse.Query('Post').containsAll('tags', [tagOf(req.params.tag)]), me(req)));

// {user}: that user's posts, newest first; 'noaccess' for a private account the caller does not follow.
Parse.Cloud.define('getUsersPosts', async (req) => {
  const u = me(req), target = await getUser(req.params.user);
  if (!(await canSee(u, target))) throw fail('noaccess');
  return posts(new Parse.Query('Post').equalTo('author', ptr('_User', target.id)), u);
});

// Public users with posts, other than the caller, most liked first.
Parse.Cloud.define('explore', async (req) => {
  const u = me(req);
  const list = await new Parse.Query(Parse.User).notEqualTo('objectId', u.id).notEqualTo('private', true)
    .greaterThan('post_count', 0).descending('like_time').limit(30).find(M);
  return users(list, u);
});

// {user_id | user_name}: one user with counts and follow state.
Parse.Cloud.define('getUser', async (req) => {
  const u = me(req);
  const target = req.params.user_id ? await getUser(req.params.user_id)
    : await new Parse.Query(Parse.User).equalTo('username', String(req.params.user_name || '')).first(M);
  if (!target) throw fail('no such user');
  return (await users([target], u))[0];
});

// {who}: follow, or unfollow / withdraw a request when one exists. A private account gets a request.
Parse.Cloud.define('follow', async (req) => {
  const u = me(req), who = String(req.params.who || '');
  if (who === u.id) throw fail('cannot follow yourself');
  const target = await getUser(who);
  const f = await findFollow(u.id, who);
  if (f) {
    await f.destroy(M);
    if (f.get('pending')) {
      await destroyAll(new Parse.Query('Notification').equalTo('type', REQUEST)
        .equalTo('owner', ptr('_User', who)).equalTo('initiator', ptr('_User', u.id)));
    } else await addCounts(u.id, who, -1);
    return { following: false, pending: false };
  }
  const pending = !!target.get('private');
  const row = new Parse.Object('Follow', { from: ptr('_User', u.id), to: ptr('_User', who), pending });
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  row.setACL(acl);
  await row.save(null, M);
  if (!pending) await addCounts(u.id, who, 1);
  await notify(pending ? REQUEST : FOLLOWER, u, target);
  return { following: !pending, pending };
});

// {who, pass}: accept (pass true) or reject the request of `who` to follow the caller.
Parse.Cloud.define('followRespond', async (req) => {
  const u = me(req), who = String(req.params.who || ''), pass = asBool(req.params.pass);
  const f = await findFollow(who, u.id);
  if (!f || !f.get('pending')) throw fail('no request');
  await destroyAll(new Parse.Query('Notification').equalTo('type', REQUEST)
    .equalTo('owner', ptr('_User', u.id)).equalTo('initiator', ptr('_User', who)));
  if (!pass) {
    await f.destroy(M);
    return { accepted: false };
  }
  await f.set('pending', false).save(null, M);
  await addCounts(who, u.id, 1);
  await notify(ACCEPTED, ptr('_User', who), u, null, false); // replaces the request: "{u} is now following you."
  return { accepted: true };
});

// {user, following}: following true = that user's followers (for the caller's own list, pending
// requests first, flagged pending), false = the users that user follows.
Parse.Cloud.define('getUsersUsers', async (req) => {
  const u = me(req), target = await getUser(req.params.user);
  if (!(await canSee(u, target))) throw fail('noaccess');
  const followers = asBool(req.params.following), [mine, other] = followers ? ['to', 'from'] : ['from', 'to'];
  const q = new Parse.Query('Follow').equalTo(mine, ptr('_User', target.id)).include(other)
    .descending('createdAt').limit(1000);
  if (!(followers && target.id === u.id)) q.equalTo('pending', false);
  const rows = await q.find(M);
  rows.sort((a, b) => (b.get('pending') ? 1 : 0) - (a.get('pending') ? 1 : 0));
  return users(rows.map((r) => r.get(other)), u);
});

// Initial list for search: other users, most liked first.
Parse.Cloud.define('getUsers', async (req) => {
  const u = me(req);
  return users(await new Parse.Query(Parse.User).notEqualTo('objectId', u.id)
    .descending('like_time').limit(50).find(M), u);
});

// {string}: users whose username starts with it (any case, without a leading @ or &); for an
// empty string, the users the caller follows.
Parse.Cloud.define('searchUserName', async (req) => {
  const u = me(req), s = String(req.params.string || '').trim().replace(/^[@&]/, '');
  const q = new Parse.Query(Parse.User).notEqualTo('objectId', u.id).ascending('username').limit(50);
  if (s) q.matches('username', '^' + s.replace(/[.*+?^${}()|[\]\\]/g, '\\$&'), 'i');
  else q.containedIn('objectId', await followingIds(u)).limit(1000);
  return users(await q.find(M), u);
});

// {numbers}: users whose phone is one of the numbers (as given, or digits only). With email.
Parse.Cloud.define('getUsersFromNumbers', async (req) => {
  const u = me(req), nums = (req.params.numbers || []).map(String);
  const all = [...new Set([...nums, ...nums.map((n) => n.replace(/[^0-9+]/g, '')), ...nums.map((n) => n.replace(/\D/g, ''))])];
  const list = await new Parse.Query(Parse.User).containedIn('phone', all).notEqualTo('objectId', u.id).limit(1000).find(M);
  return users(list, u, () => ({}), true);
});

// {post_id, duration}: adds duration seconds to the post's and its author's like_time; one Like
// per user and post keeps the caller's total. Returns {likes, like_time, duration}.
Parse.Cloud.define('like', async (req) => {
  const u = me(req), post = await getPost(req.params.post_id), d = Number(req.params.duration);
  if (!(d > 0)) throw fail('duration must be positive');
  if (!(await canSee(u, post.get('author')))) throw fail('noaccess');
  const secs = Math.round(d);
  let like = await new Parse.Query('Like').equalTo('user', ptr('_User', u.id)).equalTo('post', ptr('Post', post.id)).first(M);
  const first = !like;
  if (first) {
    like = new Parse.Object('Like', { user: ptr('_User', u.id), post: ptr('Post', post.id), duration: 0 });
    const acl = new Parse.ACL();
    acl.setPublicReadAccess(true);
    like.setACL(acl);
  }
  await like.increment('duration', secs).save(null, M);
  const p = ptr('Post', post.id).increment('like_time', secs);
  if (first) p.increment('likes');
  await Promise.all([p.save(null, M), ptr('_User', post.get('author').id).increment('like_time', secs).save(null, M)]);
  if (first) await notify(LIKE, u, post.get('author'), post);
  return { likes: p.get('likes') ?? post.get('likes'), like_time: p.get('like_time'), duration: like.get('duration') };
});

// {post_id}: the users who liked the post, longest first, each with `duration` (its seconds).
Parse.Cloud.define('getLikes', async (req) => {
  const u = me(req), post = await getPost(req.params.post_id);
  if (!(await canSee(u, post.get('author')))) throw fail('noaccess');
  const likes = await new Parse.Query('Like').equalTo('post', ptr('Post', post.id)).include('user')
    .descending('duration').limit(1000).find(M);
  const secs = new Map(likes.map((l) => [l.get('user').id, l.get('duration')]));
  return users(likes.map((l) => l.get('user')), u, (x) => ({ duration: secs.get(x.id) }));
});

// {post_id}: deletes the caller's own post with its comments, likes, flags and notifications.
Parse.Cloud.define('deletePost', async (req) => {
  const u = me(req), post = await getPost(req.params.post_id);
  if (post.get('author').id !== u.id) throw fail('not your post');
  for (const cls of ['Comment', 'Like', 'Flag', 'Notification']) {
    await destroyAll(new Parse.Query(cls).equalTo('post', ptr('Post', post.id)));
  }
  await post.destroy(M);
  await ptr('_User', u.id).increment('post_count', -1).save(null, M);
  return { deleted: post.id };
});

// {post_id}: records the caller's flag on a post once.
Parse.Cloud.define('flagPost', async (req) => {
  const u = me(req), post = await getPost(req.params.post_id);
  const q = new Parse.Query('Flag').equalTo('user', ptr('_User', u.id)).equalTo('post', ptr('Post', post.id));
  if (!(await q.first(M))) {
    const flag = new Parse.Object('Flag', { user: ptr('_User', u.id), post: ptr('Post', post.id) });
    flag.setACL(new Parse.ACL());
    await flag.save(null, M);
  }
  return { flagged: post.id };
});
