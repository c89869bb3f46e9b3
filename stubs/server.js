// Stand-in for the app's web API (App_Config.BASE_URL): `node stubs/server.js PORT` serves the
// paths the app posts to under /Apicontroller on 127.0.0.1, keeping its data in memory, seeded
// from stubs/data.json. Every answer is computed from that data and the request's form fields.
// It also serves each user's profile photo, stubs/photo.png, at /images/<username>.png.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

const user = (id) => data.users.find((u) => u.id === id);
const customer = (id) => data.customers.find((c) => c.customerId === id);
const page = (rows, form) => {
  const start = parseInt(form.start, 10) || 0;
  return rows.slice(start, start + (parseInt(form.limit, 10) || rows.length));
};
const list = (key, rows) => (rows.length ? { success: 1, [key]: rows } : { success: 0, [key]: [] });
const reportLink = (host, enquiryId) => `http://${host}/Apicontroller/report?enquiryId=${encodeURIComponent(enquiryId)}`;

function enquiryRow(e, numberKey) {
  const c = customer(e.cus_id) || { fname: '', lname: '' };
  const u = user(e.user_id);
  return {
    id: e.id, [numberKey]: e.enquiryId, cus_id: e.cus_id, cus_name: `${c.fname} ${c.lname}`,
    image: e.image, description: e.description, created_date: e.created_datetime.slice(0, 10),
    created_userid: e.user_id, created_userrole: u ? u.role : '', created_datetime: e.created_datetime,
  };
}

function enquiries(form, status) {
  return data.enquiries.filter((e) => e.user_id === form.user_id && e.status === status);
}

const routes = {
  salesperson_login(form) {
    const u = data.users.find((x) => x.username === form.username && x.password === form.password);
    return u ? { success: 1, id: u.id, name: `${u.fname} ${u.lname}`, state: u.state, message: 'Login successful' }
      : { success: 0, message: 'Invalid user name or password' };
  },
  change_password(form) {
    const u = user(form.user_id);
    if (!u || u.password !== form.current_password) return { status: 0, message: 'Current password is wrong' };
    u.password = form.new_password;
    return { status: 1, message: 'Password changed' };
  },
  profilelisting(form, host) {
    const u = user(form.userid);
    if (!u) return { success: 0, schedule: [] };
    const { fname, lname, address, location, city, state, country, postalcode, mobileNo, email, username } = u;
    const image = `http://${host}/images/${username}.png`;
    return { success: 1, schedule: [{ fname, lname, address, location, city, state, country, postalcode, mobileNo, email, image, username }] };
  },
  customerlisting(form) {
    const state = (form.state || '').toLowerCase();
    return list('schedule', page(data.customers.filter((c) => c.state.toLowerCase() === state), form));
  },
  addnewenquiry(form) {
    if (!user(form.user_id) || !customer(form.cus_id)) return { success: 0, message: 'Unknown customer' };
    const id = String(Math.max(0, ...data.enquiries.map((e) => parseInt(e.id, 10))) + 1);
    const now = new Date().toISOString().replace('T', ' ').slice(0, 19);
    data.enquiries.push({
      id, enquiryId: `ENQ${id.padStart(4, '0')}`, cus_id: form.cus_id, user_id: form.user_id, status: 'open',
      description: form.description || '', image: form.image || '', created_datetime: now,
    });
    return { success: 1, message: 'Enquiry added' };
  },
  list_enquiry(form) {
    return list('Enquiry', page(enquiries(form, 'open'), form).map((e) => enquiryRow(e, 'enquiryId')));
  },
  drop_enquiry(form) {
    return list('Enquiry', page(enquiries(form, 'dropped'), form).map((e) => enquiryRow(e, 'enq_no')));
  },
  success_enquiry(form, host) {
    return list('Enquiry', page(enquiries(form, 'success'), form).map((e) => ({
      id: e.id, EnquiryId: e.enquiryId, Branch: e.branch, Amount: e.amount, Webview: reportLink(host, e.enquiryId),
      CreatedDate: e.created_datetime.slice(0, 10), CreatedUserId: e.user_id, CreatedUserRole: (user(e.user_id) || {}).role || '',
    })));
  },
  deleteEnquiry(form) {
    const index = data.enquiries.findIndex((e) => e.id === form.id);
    if (index < 0) return { success: 0, message: 'No such enquiry' };
    data.enquiries.splice(index, 1);
    return { success: 1, message: 'Enquiry deleted' };
  },
  performa_followup(form, host) {
    return {
      message: data.followups.filter((f) => f.enquiryId === form.enquiryId).map((f) => ({
        Type: f.Type, Date: f.Date, Time: f.Time, Id: f.Id, Status: f.Status, Link: reportLink(host, f.enquiryId),
      })),
    };
  },
  list_task(form) {
    return list('task', data.tasks.filter((t) => t.user_id === form.user_id));
  },
  schedule_list(form) {
    return list('schedule', data.schedules.filter((s) => s.user_id === form.user_id));
  },
  update_task(form) {
    const task = data.tasks.find((t) => t.task_id === form.taskId);
    if (!task) return { status: 0, message: 'No such task' };
    Object.assign(task, {
      task_title: form.taskName, task_description: form.taskDescription, task_notes: form.taskNotes,
      task_status: form.taskStatus, latitude: form.latitude, longitude: form.longitude, location: form.location,
    });
    return { status: 1, message: 'Task updated' };
  },
};

// The page that an enquiry's Webview and follow-up Link open: the enquiry and its follow-ups.
function report(enquiryId) {
  const e = data.enquiries.find((x) => x.enquiryId === enquiryId);
  if (!e) return null;
  const c = customer(e.cus_id) || { fname: '', lname: '' };
  const esc = (s) => String(s).replace(/[&<>"]/g, (ch) => `&#${ch.charCodeAt(0)};`);
  const rows = data.followups.filter((f) => f.enquiryId === enquiryId)
    .map((f) => `<li>${esc(f.Date)} ${esc(f.Time)} ${esc(f.Type)}: ${esc(f.Status)}</li>`).join('');
  return `<html><body><h1>${esc(enquiryId)}</h1><p>${esc(c.fname)} ${esc(c.lname)}</p><ul>${rows}</ul></body></html>`;
}

const server = http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    const url = new URL(req.url, `http://${req.headers.host}`);
    const name = url.pathname.replace(/^\/Apicontroller\//, '');
    // The profile photo that profilelisting hands out: one plain PNG for every user of the data.
    const photo = url.pathname.match(/^\/images\/([^/]+)\.png$/);
    if (photo && data.users.some((u) => u.username === photo[1])) {
      res.writeHead(200, { 'Content-Type': 'image/png' });
      res.end(fs.readFileSync(path.join(__dirname, 'photo.png')));
      return;
    }
    if (name === 'report') {
      const html = report(url.searchParams.get('enquiryId'));
      res.writeHead(html ? 200 : 404, { 'Content-Type': 'text/html; charset=utf-8' });
      res.end(html || 'Not found');
      return;
    }
    if (req.method !== 'POST' || !Object.prototype.hasOwnProperty.call(routes, name) || !url.pathname.startsWith('/Apicontroller/')) {
      res.writeHead(404, { 'Content-Type': 'text/plain' });
      res.end('Not found');
      return;
    }
    const form = Object.fromEntries(new URLSearchParams(body));
    const answer = routes[name](form, req.headers.host);
    console.log(`${name} ${JSON.stringify(form).slice(0, 200)} -> ${JSON.stringify(answer).slice(0, 200)}`);
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(answer));
  });
});

server.listen(process.argv[2] === undefined ? 8080 : parseInt(process.argv[2], 10), '127.0.0.1', () => {
  console.log(`stub API listening on http://127.0.0.1:${server.address().port}/Apicontroller`);
});
