// Stand-in for the app's chat backend, which cannot be had here: the REST API of Restapi and the
// socket.io events of SocketManager, over HTTPS, with all state kept in memory while it runs.
// Usage: node server.js <pfx file> <pfx password> <port file>; it listens on a free port of this
// machine and writes that port to the port file.
'use strict';
const fs = require('fs');
const https = require('https');
const path = require('path');
const crypto = require('crypto');
const { Server } = require('socket.io');

const [pfxFile, pfxPassword, portFile] = process.argv.slice(2);
const DATA = path.join(__dirname, 'data');
const NEARBY_KM = 5;
const TRENDING_DAYS = 7;

const rooms = new Map();        // room id -> room
const members = new Map();      // room id -> Map(user id -> user name)
const messages = [];            // every message sent, oldest first
const tokens = new Map();       // user id -> Set of push tokens
const feedback = [];
const connections = new Map();  // user id -> Set of sockets
let nextMessageId = 1;

const newId = () => crypto.randomBytes(12).toString('hex');

function roomJson(room, trending) {
  return {
    id: room.id, id_user: room.id_user, name: room.name, description: room.description,
    picture: room.picture, private: room.private, password: room.password,
    trending: trending ? 1 : room.trending
  };
}

function membersOf(roomId) {
  if (!members.has(roomId)) members.set(roomId, new Map());
  return members.get(roomId);
}

function distanceKm(lat1, lng1, lat2, lng2) {
  const rad = Math.PI / 180;
  const a = Math.sin((lat2 - lat1) * rad / 2) ** 2 +
    Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin((lng2 - lng1) * rad / 2) ** 2;
  return 2 * 6371 * Math.asin(Math.sqrt(a));
}

function readJson(req) {
  return new Promise((resolve) => {
    let body = '';
    req.on('data', (chunk) => { body += chunk; });
    req.on('end', () => {
      try { resolve(body ? JSON.parse(body) : {}); } catch (e) { resolve({}); }
    });
  });
}

const routes = [
  ['POST', /^\/client\/createRoom$/, async (req) => {
    const body = await readJson(req);
    if (!body.room_name || !body.id_user) return { error: true, room: null };
    const room = {
      id: newId(), id_user: body.id_user, name: body.room_name, description: body.room_description || null,
      picture: null, private: body.private ? 1 : 0, password: body.private ? body.password || null : null,
      trending: body.trending ? 1 : 0, latitude: body.latitude, longitude: body.longitude
    };
    rooms.set(room.id, room);
    membersOf(room.id).set(body.id_user, body.id_user);
    return { error: false, room: roomJson(room) };
  }],
  ['GET', /^\/client\/getMyActiveRooms\/([^/]+)$/, async (req, [userId]) =>
    [...rooms.values()].filter((room) => membersOf(room.id).has(userId)).map((room) => roomJson(room))],
  ['GET', /^\/client\/nearbyRooms\/([^/]+)\/([^/]+)$/, async (req, [lat, lng]) =>
    [...rooms.values()]
      .filter((room) => typeof room.latitude === 'number' && typeof room.longitude === 'number')
      .map((room) => [room, distanceKm(Number(lat), Number(lng), room.latitude, room.longitude)])
      .filter(([, km]) => km <= NEARBY_KM)
      .sort((a, b) => a[1] - b[1])
      .map(([room]) => roomJson(room))],
  ['GET', /^\/client\/trendingRooms$/, async () => {
    const since = Date.now() - TRENDING_DAYS * 24 * 3600 * 1000;
    const counts = new Map();
    messages.filter((m) => m.created.getTime() >= since && rooms.has(m.room_id))
      .forEach((m) => counts.set(m.room_id, (counts.get(m.room_id) || 0) + 1));
    return [...counts.entries()].sort((a, b) => b[1] - a[1]).slice(0, 10)
      .map(([id]) => roomJson(rooms.get(id), true));
  }],
  ['GET', /^\/client\/chatHistory\/([^/]+)$/, async (req, [roomId]) =>
    messages.filter((m) => m.room_id === roomId).reverse()],
  ['GET', /^\/client\/members\/([^/]+)$/, async (req, [roomId]) => {
    if (!rooms.has(roomId)) return [404, { error: true, message: 'Room not found' }];
    return [...membersOf(roomId).entries()].map(([user_id, user_name]) => ({ user_id, user_name }));
  }],
  ['POST', /^\/client\/updateToken$/, async (req) => {
    const body = await readJson(req);
    if (!body.user || !body.token) return { error: true, message: 'User and token are required' };
    if (!tokens.has(body.user)) tokens.set(body.user, new Set());
    tokens.get(body.user).add(body.token);
    return { error: false, message: null };
  }],
  ['POST', /^\/client\/feedback$/, async (req) => {
    const body = await readJson(req);
    if (!body.message || !String(body.message).trim()) return { error: true, message: 'Please write a message' };
    feedback.push(body);
    return { error: false, message: 'Thank you' };
  }],
  ['GET', /^\/client\/qa\/$/, async () =>
    ({ error: false, message: null, qas: JSON.parse(fs.readFileSync(path.join(DATA, 'qa.json'), 'utf8')) })],
  ['GET', /^\/client\/delete\/([^/]+)$/, async (req, [userId]) => {
    members.forEach((roomMembers) => roomMembers.delete(userId));
    tokens.delete(userId);
    return { error: false, message: null };
  }],
  ['GET', /^\/client\/banners$/, async () => JSON.parse(fs.readFileSync(path.join(DATA, 'banners.json'), 'utf8'))],
  // what the server holds, for checks from the tests
  ['GET', /^\/test\/state$/, async () => ({
    feedback, tokens: Object.fromEntries([...tokens].map(([u, t]) => [u, [...t]])),
    members: Object.fromEntries([...members].map(([r, m]) => [r, [...m.keys()]]))
  })]
];

const server = https.createServer({ pfx: fs.readFileSync(pfxFile), passphrase: pfxPassword }, async (req, res) => {
  const url = decodeURI(req.url.split('?')[0]);
  const file = url.match(/^\/client\/bannerFile\/([\w.-]+)$/);
  if (req.method === 'GET' && file) {
    const image = path.join(DATA, 'banners', file[1]);
    if (!fs.existsSync(image)) { res.writeHead(404); res.end(); return; }
    res.writeHead(200, { 'Content-Type': 'image/png' });
    res.end(fs.readFileSync(image));
    return;
  }
  for (const [method, pattern, handler] of routes) {
    const match = url.match(pattern);
    if (req.method === method && match) {
      let result = await handler(req, match.slice(1));
      let status = 200;
      if (Array.isArray(result) && typeof result[0] === 'number') [status, result] = result;
      res.writeHead(status, { 'Content-Type': 'application/json' });
      res.end(JSON.stringify(result));
      return;
    }
  }
  res.writeHead(404, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify({ error: true, message: 'Not found' }));
});

const io = new Server(server);

io.on('connection', (socket) => {
  const userId = socket.handshake.query.id;
  const userName = socket.handshake.query.display_name;
  if (!connections.has(userId)) connections.set(userId, new Set());
  connections.get(userId).add(socket);
  // a member's new connection is put back in all their rooms
  members.forEach((roomMembers, roomId) => { if (roomMembers.has(userId)) socket.join(roomId); });

  socket.on('joinRoom', (data) => {
    if (!rooms.has(data.room_id)) return;
    membersOf(data.room_id).set(data.user_id, data.user_name || userName);
    socket.join(data.room_id);
  });

  socket.on('leaveRoom', (data) => {
    membersOf(data.room_id).delete(data.user_id);
    (connections.get(data.user_id) || []).forEach((s) => s.leave(data.room_id));
  });

  socket.on('newMessage', (data) => {
    const message = {
      id: nextMessageId++, message_id: data.id, user_id: data.user_id, room_id: data.room_id,
      room_name: data.room_name, user_name: data.user_name, user_avatar: data.user_avatar || null,
      message: data.message, created: new Date()
    };
    messages.push(message);
    const received = {
      id: data.id, message: data.message, user_id: data.user_id, user_name: data.user_name,
      room_id: data.room_id, room_name: data.room_name
    };
    if (data.user_avatar) received.user_profile = data.user_avatar;
    membersOf(data.room_id).forEach((name, memberId) => {
      (connections.get(memberId) || []).forEach((s) => { if (s !== socket) s.emit('messageReceived', received); });
    });
  });

  socket.on('sendTyping', (data) => socket.to(data.room_id).emit('receiveStartTyping', data));
  socket.on('stopTyping', (data) => socket.to(data.room_id).emit('receiveStopTyping', data));

  socket.on('disconnect', () => connections.get(userId).delete(socket));
});

server.listen(0, '127.0.0.1', () => {
  fs.writeFileSync(portFile, String(server.address().port));
  console.log(`chat server replacement on https://localhost:${server.address().port}`);
});
